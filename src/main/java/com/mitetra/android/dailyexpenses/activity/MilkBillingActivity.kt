/*
 * Builds a milk bill message for one customer, either for today or for a picked date range, and
 * hands it to the device's SMS app. initComponents binds the views, opens DBHandler and starts the
 * footer banner. prepareView fills the name spinner and wires the two date pickers, and
 * setActionListener attaches the button handlers. State is shared through fields: the spinner
 * callback sets selected_name and the pickers set s_cal and e_cal. todayBill and DatewiseBill read
 * these fields, sum TABLE_MILK rows into bill_text, and sendSMS then reads bill_text. db is
 * created in initComponents and s_cal and e_cal in setDate, so both must run before any button or
 * date field is used.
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
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.ScheduledExecutorService

/**
 * Implements OnItemSelectedListener so the name spinner reports its selection straight to this
 * activity.
 */
class MilkBillingActivity : BaseActivity(), AdapterView.OnItemSelectedListener {

    private var mToolbar: Toolbar? = null
    private var mBannerParentLayout: FrameLayout? = null

    lateinit var sp_name: Spinner
    lateinit var start_date: EditText
    lateinit var end_date: EditText
    lateinit var today_bill: Button
    lateinit var send_sms: Button
   lateinit var milk_bill: Button
    lateinit var bill_text: TextView

    lateinit var bill_list_name: List<String>
    lateinit var all_name: List<String>
    /**
     * Nullable, but every use dereferences it with !!, so initComponents must have run before any
     * bill is built.
     */
    var db: DBHandler? = null
    /**
     * The picker changes only the year, month and day, so the time of day stays as it was when
     * setDate ran. The yyyy/MM/dd formatting used for queries drops the time anyway.
     */
    lateinit var s_cal: Calendar
    lateinit var e_cal: Calendar
    lateinit var linearLayout: LinearLayout

    var scheduler: ScheduledExecutorService? = null
    var mIronSourceBannerLayout: IronSourceBannerLayout? = null
    internal var isVisible = false

    /**
     * Stays empty until the spinner reports a pick. validation treats an empty name as missing,
     * but todayBill does not check it.
     */
    var selected_name = ""
    var customer_name = ArrayList<String>()

    /**Initialize all views
     */
    override fun initComponents() {
        mToolbar = this.findViewById(R.id.toolbar)
        mToolbar!!.setTitle(R.string.generate_bill)
        mToolbar!!.setTitleTextColor(Color.WHITE)
        mToolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
       sp_name=findViewById(R.id.sp_name)
        start_date=findViewById(R.id.et_start_date)
        end_date=findViewById(R.id.et_end_date)
        today_bill=findViewById(R.id.btn_today_bill)
        milk_bill=findViewById(R.id.btn_milk_bill)
        bill_text=findViewById(R.id.tv_text_bill)
        send_sms=findViewById(R.id.btn_send_sms )
        db=DBHandler(applicationContext);
        linearLayout =findViewById(R.id.linear)

        today_bill.typeface = FontType.setCoconRegularFont(this)
        send_sms.typeface = FontType.setCoconRegularFont(this)
        milk_bill.typeface = FontType.setCoconRegularFont(this)
        bill_text.typeface = FontType.setCoconRegularFont(this)

        start_date.typeface = FontType.setGothic_book(this)
        end_date.typeface = FontType.setGothic_book(this)

        mBannerParentLayout = findViewById(R.id.banner_footer)

        // Runs after the title is set, because the extension finds the title view by comparing
        // each child's text with title.
        mToolbar!!.changeToolbarFont()
        // Window.statusBarColor only exists from Lollipop on, so older devices keep their default
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            window.statusBarColor = resources.getColor(R.color.color_milk_dark)
        }

        // Needs mBannerParentLayout, so it must stay after that field is assigned.
        BannerAds()
    }

    /**
     * set data to components
     */
    override fun prepareView() {

        loadSpinnerData()
        setDate()
    }

    /**
     * Change font of Toolbar
     */
    fun Toolbar.changeToolbarFont() {
        // Stops at the first TextView whose text equals the title. If no child matches, the
        // toolbar keeps its font.
        for (i in 0..childCount - 1) {
            val view = getChildAt(i)
            if (view is TextView && view.text == title) {
                view.typeface = Typeface.createFromAsset(
                        view.context.assets, "fonts/CoconRegular.ttf")
                break
            }
        }
    }

    /**
     * set listener
     */
    override fun setActionListener() {

        send_sms.setOnClickListener {
            sendSMS()
        }
        today_bill.setOnClickListener {

            bill_text.visibility = View.VISIBLE
            send_sms.visibility = View.VISIBLE

            todayBill()
        }
        milk_bill.setOnClickListener {
            bill_text.visibility = View.VISIBLE
            send_sms.visibility = View.VISIBLE

            DatewiseBill()
        }
        mToolbar!!.setNavigationOnClickListener {

            finish()
        }
    }

    protected fun sendSMS() {

        // Sends whatever bill_text shows at that moment, which is the text set by the last
        // todayBill or DatewiseBill call.
        val msg = bill_text.text as String

        val i = Intent(Intent.ACTION_VIEW)
        // An sms: URI with no number opens a messaging app with the body filled in from sms_body,
        // and the user picks the recipient.
        i.data = Uri.parse("sms:")
        i.putExtra("sms_body", msg)

        startActivity(i)
    }

    /**
     * function to show Today bill
     */
    fun todayBill() {
        // Uses the yyyy/MM/dd pattern because the queries below compare the stored DATE text
        // against this string for equality.
        val current_date = getCurrentTimeUsingDate()//get today date

        var totalquantity_milk: Double = 0.0
        var totalmilk_bill: Int = 0
        val db1 = db!!.writableDatabase

        //pass today date and name
        val cursor = db!!.gettodaybill(current_date, selected_name)//check in database if any entry found with today date and that name
        // A non-empty cursor means at least one row exists for this name today. Only then are the
        // totals worth summing.
        if (cursor!!.count > 0) {
           //if found calculate quantity in liter and amount in Rs from db
            val quantity = db1.rawQuery("SELECT SUM(" + DBHandler.QUANTITY + ") as Totalquantity" +
					" FROM " + DBHandler.TABLE_MILK + "  WHERE " + DBHandler.NAME +
					"= ? AND " + DBHandler.DATE +
					"= ?", arrayOf(selected_name, current_date))
            if (quantity.moveToFirst()) {
                totalquantity_milk = quantity.getDouble(quantity.getColumnIndex("Totalquantity"))
            }
            quantity.close()

            // Reuses the Totalquantity alias for the amount sum. This is harmless because it is a
            // separate query read through its own cursor.
            val bill = db1.rawQuery("SELECT SUM(" + DBHandler.TOTAL + ") as Totalquantity" +
                    " FROM " + DBHandler.TABLE_MILK + "  WHERE  " + DBHandler.NAME + "= ?" +
					" AND " + DBHandler.DATE + "= ?", arrayOf(selected_name, current_date))
            if (bill.moveToFirst()) {
                // The amount is read as an Int, so the bill always shows a whole number of rupees.
                totalmilk_bill = bill.getInt(bill.getColumnIndex("Totalquantity"))
            }
            bill.close()
			// Reorders the year/month/day fields into day/month/year, only for display.
			val old_date_format = SimpleDateFormat("yyyy/MM/dd")
			val change_date_format = SimpleDateFormat("dd/MM/yyyy")
			val passDate = old_date_format.parse(current_date)
			val today_date = change_date_format.format(passDate)
            bill_text.text = "Dear " + selected_name + " Your bill Today " + today_date +
                    " is " + totalmilk_bill + " RS for " + totalquantity_milk + " lit \nThank You"
        } else {
            // Hides the text and the SMS button that the click handler has just shown, so an
            // earlier bill cannot be sent as today's.
            send_sms.visibility = View.GONE
            bill_text.visibility = View.GONE
            val snackbar = Snackbar
                    .make(linearLayout, "Today entry is empty  ", Snackbar.LENGTH_LONG)
            snackbar.show()
        }
        cursor.close()
    }

    // Get today date
    fun getCurrentTimeUsingDate(): String {

        val current = Date()
		val format = SimpleDateFormat("yyyy/MM/dd", Locale.US)
		return format.format(current)

    }

    /**
     * function to show Date wise bill
     */
    fun DatewiseBill() {
        // On failure, validation has already shown its own snackbar. This method only hides the
        // outputs.
        if (validation()) {

            var datewisetotal_liter: Double = 0.0
            var datewisetotal_bill: Int = 0

            val date_format = SimpleDateFormat("yyyy/MM/dd", Locale.US)

            // The EditTexts show dd/MM/yyyy, but the queries need yyyy/MM/dd. The calendars are
            // therefore formatted again here, and the EditText text is only ever checked for
            // emptiness.
            val start_date = date_format.format(s_cal.getTime())//from date
            val end_date = date_format.format(e_cal.getTime())//to date

            //pass start_date and end_date and name to check entry in database is available or not
            val cursor = db!!.gettotalbilldate(start_date, end_date, selected_name)//check in database if any entry found between these dates with that name
			// Logs every row found for the range at error level.
			Log.e("Cursor Object sum", DatabaseUtils.dumpCursorToString(cursor))
            if (cursor.count > 0) {

                //if found calculate quantity in liter and amount in Rs from db
                val db1 = db!!.writableDatabase
                // Compares the dates as text. This orders correctly only because yyyy/MM/dd is
                // zero-padded with the largest unit first: a month of 09 sorts before 10 at the
                // month digits. The >= and <= bounds include both end days.
                val quantity = db1.rawQuery("SELECT SUM(" + DBHandler.QUANTITY + ") as TotalQuantity" +
                        " FROM " + DBHandler.TABLE_MILK + "  WHERE " + DBHandler.DATE +
                        " >= ? AND " + DBHandler.DATE + " <= ?" +
                        " AND " + DBHandler.NAME + "= ?", arrayOf(start_date, end_date, selected_name))

                if (quantity.moveToFirst()) {
                    datewisetotal_liter = quantity.getDouble(quantity.getColumnIndex("TotalQuantity"))
                }
                quantity.close()

                // BETWEEN also includes both ends, so this sum covers the same rows as the
                // quantity sum above. If the start date is after the end date, neither sum matches
                // any row.
                val sum = db1.rawQuery("SELECT SUM(" + DBHandler.TOTAL + ") as Total" +
                        " FROM " + DBHandler.TABLE_MILK + "  WHERE " + DBHandler.DATE +
                        " BETWEEN ? AND ? AND " + DBHandler.NAME +
                        "= ?", arrayOf(start_date, end_date, selected_name))

					if (sum.moveToFirst()) {
						datewisetotal_bill = sum.getInt(sum.getColumnIndex("Total"))
					}
					sum.close()
                //change date format for display
					val old_date_format = SimpleDateFormat("yyyy/MM/dd")
					val change_date_format = SimpleDateFormat("dd/MM/yyyy")
					val passDate = old_date_format.parse(start_date)
					val fromDate = change_date_format.format(passDate)
					val passDate2 = old_date_format.parse(end_date)
					val toDate = change_date_format.format(passDate2)

                // The bill line shows the day/month/year forms of both ends of the range, the
                // summed amount and the summed litres.
                bill_text.text = "Dear " + selected_name + " your bill from " + fromDate +
                        " to " + toDate + " is " + datewisetotal_bill + " RS for " +
                        datewisetotal_liter + " lit\nThank You"

            } else {
				val snackbar = Snackbar.make(linearLayout, "Not found any data", Snackbar.LENGTH_LONG)
				snackbar.show()
				send_sms.visibility = View.GONE
				bill_text.visibility = View.GONE
            }
            cursor.close()
        } else {
            send_sms.visibility = View.GONE
            bill_text.visibility = View.GONE
        }
    }

    /**
     *function to get all customers name
     */
    private fun loadSpinnerData() {


        // The adapter is built from this same list, so a spinner position indexes all_name
        // directly.
        all_name = db!!.getAllcustomer()
        // The listener is attached before the adapter. When the list is non-empty, the spinner's
        // initial selection of the first item reaches onItemSelected, so selected_name is filled
        // without a tap. With an empty list it stays empty.
        sp_name.onItemSelectedListener = this

        // Creating adapter for spinner
        val dataAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, all_name)

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // attaching data adapter to spinner
        sp_name.adapter = dataAdapter


    }

    /**
     * function to set date
     */
    private fun setDate() {
        // Both calendars start at the current moment, so each picker first opens on today.
        s_cal = Calendar.getInstance()
        e_cal = Calendar.getInstance()

        // The pattern is for display only. The query pattern is applied separately in
        // DatewiseBill.
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.US)

        val startDateListener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                s_cal.set(Calendar.YEAR, year)
                s_cal.set(Calendar.MONTH, monthOfYear)
                s_cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                start_date.setText(sdf.format(s_cal.getTime()))
            }
        }
        val endDateListener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                e_cal.set(Calendar.YEAR, year)
                e_cal.set(Calendar.MONTH, monthOfYear)
                e_cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                end_date.setText(sdf.format(e_cal.getTime()))
            }
        }
        start_date.setOnClickListener {
            // The dialog opens on the last date chosen, because it reads its initial fields back
            // from s_cal.
            DatePickerDialog(this@MilkBillingActivity, R.style.DialogTheme, startDateListener, s_cal
                    .get(Calendar.YEAR), s_cal.get(Calendar.MONTH), s_cal
                    .get(Calendar.DAY_OF_MONTH)).show()
        }
        end_date.setOnClickListener {
            DatePickerDialog(this@MilkBillingActivity, R.style.DialogTheme, endDateListener, e_cal
                    .get(Calendar.YEAR), e_cal.get(Calendar.MONTH), e_cal
                    .get(Calendar.DAY_OF_MONTH)).show()
        }
    }

    /**
     * Reads the name by position from all_name, which matches the adapter's order.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // On selecting a spinner item
        selected_name = all_name[position]
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * function to check whether all field has entry or not
     */
    fun validation(): Boolean {
        // Checks the name, then the from date, then the to date, and shows a message for the first
        // missing one only. It returns true only when all three are filled. It does not check
        // whether the from date comes before the to date.
        var flag:Boolean
        if (selected_name.equals("")) {
            flag = false
            val snackbar = Snackbar
                    .make(linearLayout, "You must enter name", Snackbar.LENGTH_LONG)
            snackbar.show()
        } else {
            flag = false
            if (start_date.getText().toString().equals("")) {
                flag = false
                val snackbar = Snackbar
                        .make(linearLayout, "You must enter from date", Snackbar.LENGTH_LONG)
                snackbar.show()
            } else {
                flag = false
                if (end_date.getText().toString().equals("")) {
                    flag = false
                    val snackbar = Snackbar
                            .make(linearLayout, "You must enter to date", Snackbar.LENGTH_LONG)
                    snackbar.show()
                } else {
                    flag = true
                }
            }
        }
        return flag
    }
    override fun setLayout(): Int {
        return R.layout.activity_milk_billing
    }

    override
    /**
     * Passes the activity's resume to the IronSource SDK, as onPause below does for pause.
     */
    fun onResume() {
        super.onResume()
        IronSource.onResume(this)
    }

    override
    fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }

    fun BannerAds(){
        // BANNER
        val ad_manager = AdManager()

        // Starts the SDK for the banner unit with the key held by AdManager. This runs every time
        // initComponents runs.
        IronSource.init(this, ad_manager.APP_KEY, IronSource.AD_UNIT.BANNER)
        mIronSourceBannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // Puts the banner at index 0 of the footer, full width and only as tall as its content.
        mBannerParentLayout!!.addView(mIronSourceBannerLayout, 0, layoutParams)
        mIronSourceBannerLayout!!.setBannerListener(object : BannerListener {
            override fun onBannerAdLoaded() {
                Log.e("add", "load add")

            }

            override fun onBannerAdLoadFailed(error: IronSourceError) {
                Log.e("add fail", "load add fail")

                // When loading fails, removes the banner layout from the footer so no empty ad
                // slot stays on screen.
                mBannerParentLayout!!.removeAllViews()
            }

            override fun onBannerAdClicked() {
                // called after a banner has been clicked.
            }

            override fun onBannerAdScreenPresented() {
                // called when a banner is about to present a full screen content.
            }

            override fun onBannerAdScreenDismissed() {
                // called after a full screen content has been dismissed
            }

            override fun onBannerAdLeftApplication() {
                // called when a user would be taken out of the application context.
            }
        })

        // Called only after the listener is attached, so the load result reaches the callbacks
        // above.
        IronSource.loadBanner(mIronSourceBannerLayout)



    }

    override fun onDestroy() {
        // Destroys the banner before the activity is torn down, because the banner was created
        // against this activity.
        IronSource.destroyBanner(mIronSourceBannerLayout)
        super.onDestroy()
    }



}
