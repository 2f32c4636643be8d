/*
 * Builds a tea and coffee bill message for one customer, picked from a spinner, and lets the user
 * send that message through an SMS app. The bill covers either today or a date range chosen with
 * two date pickers. The views and the DBHandler are bound in initComponents, and the other
 * callbacks use them through lateinit and !! fields, so initComponents has to run first. The
 * spinner writes selected_name. The two bill buttons check that matching rows exist, then run SUM
 * queries over TABLE_TEA and write the bill sentence into bill_text, which sendSMS later reads. An
 * IronSource banner sits in the footer, and the activity's resume, pause and destroy callbacks are
 * passed on to it.
 */
package com.mitetra.android.dailyexpenses.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.database.DatabaseUtils
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.support.design.widget.Snackbar
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import com.mitetra.android.dailyexpenses.R
import com.mitetra.android.dailyexpenses.database.DBHandler
import com.mitetra.android.dailyexpenses.utils.AdManager
import com.mitetra.android.dailyexpenses.utils.FontType

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The activity is its own spinner listener, so selections from sp_name arrive at onItemSelected.
 */
class TeaBillingActivity : BaseActivity(), AdapterView.OnItemSelectedListener {
    /**
     * If nothing is selected, selected_name keeps its last value.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }


    /**
     * s_cal and e_cal hold the start and end of the range; setDate creates them, the date pickers
     * change them, and DatewiseBill formats them for its queries.
     */
    lateinit var s_cal: Calendar
    lateinit var e_cal: Calendar
    /**
     * selected_name stays empty until the spinner reports a selection; validation rejects an empty
     * name, but todayBill does not check it.
     */
    var selected_name = ""
    var db: DBHandler? = null
    /**
     * Spinner positions map directly to indexes in this list, because the adapter is built from
     * it.
     */
    lateinit var all_name: List<String>
    //============= Views
    private var mToolbar: Toolbar? = null
    lateinit var sp_name: Spinner
    lateinit var start_date: EditText
    lateinit var end_date: EditText
    lateinit var today_bill: Button
    lateinit var bill: Button
    lateinit var send_sms:Button
    lateinit var bill_text:TextView
    var mIronSourceBannerLayout: IronSourceBannerLayout? = null
    private var mBannerParentLayout: FrameLayout? = null

    /**
     * This layout is the anchor view for every Snackbar on this screen.
     */
    lateinit var linearLayout: LinearLayout

    override fun initComponents() {
        // The check limits window.statusBarColor to API 21 and newer.
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = resources.getColor(R.color.color_tea_dark)
        }
        mToolbar = findViewById(R.id.toolbar)
        mToolbar!!.setTitle(R.string.generate_bill)
        mToolbar!!.setTitleTextColor(Color.WHITE)
        mToolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        sp_name = findViewById(R.id.sp_name)
        start_date=findViewById(R.id.et_start_date)
        end_date=findViewById(R.id.et_end_date)
        today_bill=findViewById(R.id.btn_today_bill)
        bill=findViewById(R.id.btn_milk_bill)
        bill_text=findViewById(R.id.tv_text_bill)
        send_sms=findViewById(R.id.btn_send_sms)

        db = DBHandler(applicationContext)
         linearLayout=findViewById(R.id.linear)
        today_bill.typeface=FontType.setCoconRegularFont(this)
        send_sms.typeface=FontType.setCoconRegularFont(this)
        bill.typeface=FontType.setCoconRegularFont(this)
        bill_text.typeface=FontType.setCoconRegularFont(this)
        start_date.typeface=FontType.setGothic_book(this)
        end_date.typeface=FontType.setGothic_book(this)
        // This field has to be set before BannerAds runs, because BannerAds adds the banner to it
        // with !!.
        mBannerParentLayout = findViewById(R.id.banner_footer)

        // This call comes after setTitle, because it finds the title view by matching its text
        // against toolbar.title.
        changeToolbarFont(mToolbar!!)
        BannerAds()

    }

    override fun setLayout(): Int {
        return R.layout.activity_tea_billing
    }

    override fun prepareView() {

        // loadSpinnerData reads from the db created in initComponents.
        loadSpinnerData()
        setDate()

    }

    /**
     * Walks the toolbar's children and changes the font of the first TextView whose text equals
     * the title; if no child matches, nothing changes.
     */
    fun changeToolbarFont(toolbar: Toolbar) {
        for (i in 0 until toolbar.childCount) {
            val view = toolbar.getChildAt(i)
            if (view is TextView && view.text == toolbar.title) {
                view.typeface = Typeface.createFromAsset(view.context.assets, "fonts/CoconRegular.ttf")
                break
            }
        }
    }

    override fun setActionListener() {
        mToolbar!!.setNavigationOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        }
        )

        send_sms.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                sendSMS()
            }

        })
        // Both views are shown before the bill is computed; todayBill hides them again when there
        // are no entries for today.
        today_bill.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
             bill_text.visibility=View.VISIBLE
                send_sms.visibility=View.VISIBLE
                todayBill()
            }

        })
        bill.setOnClickListener(object :View.OnClickListener
        {
            override fun onClick(v: View?) {
                bill_text.visibility=View.VISIBLE
                send_sms.visibility=View.VISIBLE
                DatewiseBill()
            }

        })


    }
    /**
     * The "sms:" URI has no number, so the user chooses the recipient in the SMS app, and the
     * sms_body extra fills in the bill text.
     */
    protected fun sendSMS() {
        var smsBody = bill_text.text as String
        var intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("sms:")
        intent.putExtra("sms_body", smsBody);
        startActivity(intent);
    }

/**
 * Today's bill adds up quantity and total for the selected name and date with no TYPE filter, so
 * tea and coffee are counted together. getTeatodaybill is used only to decide whether there are
 * any rows.
 */
fun todayBill()
{
    val today_date =getCurrentTimeUsingDate()
   val db1 =db!!.getWritableDatabase()
  val cursor= db!!.getTeatodaybill(today_date,selected_name)
    if (cursor!!.count>0)
    {
       // Both values are bound as parameters instead of being joined into the SQL text.
       val all_quantity=db1.rawQuery("SELECT SUM("+ DBHandler.TEA_QUANTITY+") as Totalquantity FROM " + DBHandler.TABLE_TEA + "  WHERE "
               +DBHandler.TEA_NAME+"= ? AND "
               +DBHandler.TEA_DATE+"= ?",arrayOf(selected_name, today_date))
        var today_quantity=0
        // The moveToFirst guard keeps the value at 0 when the query returns no row.
        if (all_quantity.moveToFirst()) {
            today_quantity = all_quantity.getInt(all_quantity.getColumnIndex("Totalquantity"))
        }
        all_quantity.close()

        // This column has the same alias as the quantity query, but it sums TEA_TOTAL, the money
        // amount.
        val all_rupees=db1.rawQuery("SELECT SUM("+DBHandler.TEA_TOTAL+") as Totalquantity FROM "+
                DBHandler.TABLE_TEA + "  WHERE  "
                +DBHandler.TEA_NAME+"= ? AND "
                +DBHandler.TEA_DATE+"= ?",arrayOf(selected_name, today_date))
        var today_rs=0
        if (all_rupees.moveToFirst()) {
            today_rs = all_rupees.getInt(all_rupees.getColumnIndex("Totalquantity"))
        }
        all_rupees.close()
        // Turns the stored yyyy/MM/dd string into dd/MM/yyyy for display only; the queries still
        // use the original form.
        val dt= SimpleDateFormat("yyyy/MM/dd")
        val dt2= SimpleDateFormat("dd/MM/yyyy")
        val newformat= dt2.format(dt.parse(today_date))
        bill_text.text="Dear "+selected_name+" Your bill Today "+newformat+" is "+today_rs+" RS for "+today_quantity+" Tea "+ "\n"+"Thank You"


    }
    else{
        // Hides the views that the button handler showed, so no earlier bill text stays on screen.
        send_sms.visibility=View.GONE
        bill_text.visibility=View.GONE
        val snackbar= Snackbar.make(linearLayout,"Today entry is empty  "  ,Snackbar.LENGTH_LONG)
        snackbar.show()

    }
    // The existence cursor is closed on both branches.
    cursor.close()

}

    /**
     * The range bill first runs validation. It formats both calendars as yyyy/MM/dd with Locale.US
     * so they match the stored date strings. Because that format is fixed-width and starts with
     * the year, a text BETWEEN compare gives date order and includes both end days. Four SUM
     * queries give quantity and rupees for TYPE 'Tea' and 'Coffee' separately. Rows with any other
     * TYPE are left out of the totals.
     */
    fun DatewiseBill()
    {
       if (validation())
       {
           val dt= SimpleDateFormat("yyyy/MM/dd", Locale.US)
           val from_date= dt.format(s_cal.getTime())
           val to_date= dt.format(e_cal.getTime())
          val cursor= db!!.getTeatotalbilldate(from_date,to_date,selected_name)
           // Logs the whole matching cursor at error level on every range bill.
           Log.e("Cursor Object sum", DatabaseUtils.dumpCursorToString(cursor))
           // If a start date later than the end date matches no rows, the user gets the not-found
           // message.
           if (cursor.count>0)
           {

            var db1=db!!.writableDatabase
               val total_tea_quantity=db1.rawQuery("SELECT SUM("+ DBHandler.TEA_QUANTITY+") as TotalTeaQuantity FROM " + DBHandler.TABLE_TEA + "  WHERE "
                       +DBHandler.TEA_NAME+"= ? AND "
                       +DBHandler.TYPE+"='Tea' AND "+DBHandler.TEA_DATE+" BETWEEN ? AND ?",arrayOf(selected_name,from_date,to_date))
               var TotalTeaQuantity=0
               if (total_tea_quantity.moveToFirst())
               {
                   TotalTeaQuantity=total_tea_quantity.getInt(total_tea_quantity.getColumnIndex("TotalTeaQuantity"))
               }
               total_tea_quantity.close()

               val total_coffee_quantity=db1.rawQuery("SELECT SUM("+ DBHandler.TEA_QUANTITY+") as TotalCoffeeQuantity FROM " + DBHandler.TABLE_TEA + "  WHERE "
                       +DBHandler.TEA_NAME+"= ? AND "
                       +DBHandler.TYPE+"='Coffee' AND "+DBHandler.TEA_DATE+" BETWEEN ? AND ?",arrayOf(selected_name,from_date,to_date))
               var TotalCoffeeQuantity=0
               if (total_coffee_quantity.moveToFirst())
               {
                   TotalCoffeeQuantity=total_coffee_quantity.getInt(total_coffee_quantity.getColumnIndex("TotalCoffeeQuantity"))
               }
               total_coffee_quantity.close()
               // Adds the two quantities, for example 3 tea plus 2 coffee gives 5.
               var total_quantity=TotalTeaQuantity+TotalCoffeeQuantity




               //All tea and coffee total rupees
               val all_tea_rupees=db1.rawQuery("SELECT SUM("+DBHandler.TEA_TOTAL+") as TotalTea FROM "+
           DBHandler.TABLE_TEA + "  WHERE  "
           +DBHandler.TEA_NAME+"= ? AND "
                       +DBHandler.TYPE+"='Tea' AND "+DBHandler.TEA_DATE+" BETWEEN ? AND ?",arrayOf(selected_name,from_date,to_date))
               var TotalTea=0
               if (all_tea_rupees.moveToFirst())
               {
                   TotalTea=all_tea_rupees.getInt(all_tea_rupees.getColumnIndex("TotalTea"))
               }
               all_tea_rupees.close()
               val all_coffee_rupees=db1.rawQuery("SELECT SUM("+DBHandler.TEA_TOTAL+") as TotalCoffee FROM "+
                       DBHandler.TABLE_TEA + "  WHERE  "
                       +DBHandler.TEA_NAME+"= ? AND "
                       +DBHandler.TYPE+"='Coffee' AND "+DBHandler.TEA_DATE+" BETWEEN ? AND ?",arrayOf(selected_name,from_date,to_date))
               var TotalCoffee=0
               if (all_coffee_rupees.moveToFirst())
               {
                   TotalCoffee=all_coffee_rupees.getInt(all_coffee_rupees.getColumnIndex("TotalCoffee"))
               }
               all_coffee_rupees.close()
               // Adds the two money sums, for example 30 for tea plus 40 for coffee gives 70.
               val total_rupees=TotalTea+TotalCoffee
              // Reverse date Format
               val df= SimpleDateFormat("yyyy/MM/dd")
               val dfs= SimpleDateFormat("dd/MM/yyyy")
               val from_dfs = dfs.format(df.parse(from_date))
               val to_dfs = dfs.format(df.parse(to_date))
               bill_text.setText("Dear "+selected_name+" Your total tea bill from  "
               +from_dfs+" to "
               +to_dfs+
               " is "+TotalTea+" Rs for  "+TotalTeaQuantity+" tea. and your total coffee bill is : "+TotalCoffee+" Rs for  "+TotalCoffeeQuantity+" Coffee.Your total bill is :::::::::::: "+total_rupees+ " Rs for  "+total_quantity+" Tea" +
                       " and Coffee\n"+"Thank you" )
           }else{

               val snackbar= Snackbar.make(linearLayout,"Not found any data",Snackbar.LENGTH_LONG)
                snackbar.show()
               send_sms.visibility=View.GONE
               bill_text.visibility=View.GONE
           }
           cursor.close()


        }else{
           // validation has already shown the reason in a Snackbar, so here only the bill views
           // are hidden.
           send_sms.visibility= View.GONE
           bill_text.visibility=View.GONE
       }

   }







    /**
     * Gives today's date in the same yyyy/MM/dd form that todayBill compares against TEA_DATE.
     */
    fun getCurrentTimeUsingDate(): String {
        val date = Date()
        val strDateFormat = "yyyy/MM/dd"
        val dateFormat = SimpleDateFormat(strDateFormat, Locale.US)
        return dateFormat.format(date)
    }
    /**
     * The listener is set before the adapter, so the spinner's first selection, made when the list
     * is not empty, reaches onItemSelected and fills selected_name. If the list is empty,
     * selected_name stays empty.
     */
    private fun loadSpinnerData() {

         all_name=db!!.getTeaAllcustomer()
        sp_name.setOnItemSelectedListener(this)
        val dataAdapter = ArrayAdapter(this,
                android.R.layout.simple_spinner_item, all_name)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_name.setAdapter(dataAdapter)
    }


    /**
     * Both calendars start at the current moment, and the pickers change only year, month and day.
     * The EditTexts show dd-MM-yyyy, but the queries format the calendars themselves, so
     * validation uses the field text only to check that it is not empty.
     */
    private fun setDate() {
        s_cal = Calendar.getInstance()
        e_cal = Calendar.getInstance()


        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)

        val startDate = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {

                s_cal.set(Calendar.YEAR, year)
                // The picker's month is zero-based, like Calendar.MONTH, so it is stored without
                // adjustment.
                s_cal.set(Calendar.MONTH, monthOfYear)
                s_cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                start_date.setText(sdf.format(s_cal.getTime()))
            }
        }
        val endDate = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {

                e_cal.set(Calendar.YEAR, year)
                e_cal.set(Calendar.MONTH, monthOfYear)
                e_cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                end_date.setText(sdf.format(e_cal.getTime()))
            }
        }

        start_date.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {


                // Each dialog opens on the date its calendar currently holds.
                DatePickerDialog(this@TeaBillingActivity,R.style.DialogThemeGreen, startDate, s_cal.get(Calendar.YEAR), s_cal.get(Calendar.MONTH), s_cal.get(Calendar.DAY_OF_MONTH)).show()

            }

        })
        end_date.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {


                DatePickerDialog(this@TeaBillingActivity,R.style.DialogThemeGreen, endDate, e_cal.get(Calendar.YEAR), e_cal.get(Calendar.MONTH), e_cal.get(Calendar.DAY_OF_MONTH)).show()

            }

        })
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position is a valid index into all_name because the adapter was built from that list.
        selected_name=all_name[position]

    }
    /**
     * Checks the name, then the from date, then the to date, and shows only the first missing
     * item. It returns true only when all three are present and does not compare the two dates.
     */
    fun validation():Boolean{

         var check=false

         val name:Boolean=selected_name.equals("")
        if (!name)
         {

         if (start_date.text.toString().equals(""))
         {
             val snackbar= Snackbar.make(linearLayout,"Enter From Date",Snackbar.LENGTH_LONG)
             snackbar.show()
         }else
        if (end_date.text.toString().equals(""))
              {
                  val snackbar= Snackbar.make(linearLayout,"Enter To Date",Snackbar.LENGTH_LONG)
                  snackbar.show()
              }
              else
                  check=true
         }
         else
         {
             val snackbar= Snackbar.make(linearLayout,"Enter Name",Snackbar.LENGTH_LONG)
             snackbar.show()
         }



         return  check
     }

    override fun onResume() {
        super.onResume()
        // Passes the resume to the ad SDK, paired with onPause below.
        IronSource.onResume(this);
    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this);
    }

    /**
     * Initializes IronSource for banners with the key from AdManager, creates a banner and inserts
     * it full width at index 0 of the footer. The listener clears the footer if loading fails.
     * loadBanner runs last, after the listener is attached.
     */
    fun BannerAds(){
        val manager = AdManager()
        IronSource.init(this, manager.APP_KEY, IronSource.AD_UNIT.BANNER)
         mIronSourceBannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        mBannerParentLayout!!.addView(mIronSourceBannerLayout, 0, layoutParams)
        mIronSourceBannerLayout!!.bannerListener = object : BannerListener {
            override fun onBannerAdLoaded() {
                Log.e("add","load add")
            }

            override fun onBannerAdLoadFailed(error: IronSourceError) {
                Log.e("add fail","load add fail")
                mBannerParentLayout!!.removeAllViews()
            }

            override fun onBannerAdClicked() {
            }

            override fun onBannerAdScreenPresented() {
            }

            override fun onBannerAdScreenDismissed() {
            }

            override fun onBannerAdLeftApplication() {
            }

        }
        IronSource.loadBanner(mIronSourceBannerLayout);
    }



    override fun onDestroy() {
        // The banner is destroyed before super.onDestroy.
        IronSource.destroyBanner(mIronSourceBannerLayout);
        super.onDestroy()

    }

}
