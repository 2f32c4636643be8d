/*
 * Builds a water delivery bill for one customer picked from a spinner, either for today or for a
 * chosen date range, and can hand the bill text to an SMS app. initComponents binds every lateinit
 * view and creates the database handler, so it must run before prepareView and setActionListener,
 * which read those fields. The spinner callback stores the customer in selected_name, and the date
 * pickers store the range in s_cal and e_cal. Both billing methods read that shared state, query
 * the water table, and either fill bill_text or hide it and show a snackbar. An ad banner is
 * created at start and follows the activity's resume, pause and destroy calls.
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
 * Acts as the spinner's selection listener itself, so a customer choice lands directly in
 * selected_name.
 */
class WaterBillingActivity : BaseActivity(), AdapterView.OnItemSelectedListener {
    private var mToolbar: Toolbar? = null
    lateinit var send_sms: Button
    lateinit var today_bill: Button
    lateinit var bill: Button
    lateinit var sp_name: Spinner
    /**
     * Created in initComponents; every query reaches it through !!, so using it before that
     * throws.
     */
    var db: DBHandler? = null
    lateinit var start_date: EditText
    lateinit var end_date: EditText

    /**
     * Hold the picked start and end days. setDate creates both at the current moment, so each
     * picker first opens on today.
     */
    lateinit var s_cal: Calendar
    lateinit var e_cal: Calendar
    lateinit var linearLayout: LinearLayout
    override fun setLayout(): Int {
        return R.layout.activity_water_billing
    }

    lateinit var bill_text: TextView

    /**
     * Filled from the database and passed to the spinner adapter as the same list, so a spinner
     * position indexes straight into it.
     */
    lateinit var all_name: List<String>
    /**
     * Stays empty until the spinner reports a selection; validation treats the empty value as no
     * customer chosen.
     */
    var selected_name: String = ""

    override fun initComponents() {

        // statusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = resources.getColor(R.color.color_milk_dark)
        }

        mToolbar = findViewById(R.id.toolbar)
        mToolbar!!.setTitle(R.string.generate_bill)
        mToolbar!!.setTitleTextColor(Color.WHITE)

        mToolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)

        sp_name = findViewById(R.id.sp_name)
        start_date = findViewById(R.id.et_start_date)
        end_date = findViewById(R.id.et_end_date)

        today_bill = findViewById(R.id.btn_today_bill)
        bill = findViewById(R.id.btn_milk_bill)
        bill_text = findViewById(R.id.tv_text_bill)
        send_sms = findViewById(R.id.btn_send_sms)

        db = DBHandler(applicationContext)
        linearLayout = findViewById(R.id.linear)

        today_bill.typeface = FontType.setCoconRegularFont(this)
        send_sms.typeface = FontType.setCoconRegularFont(this)
        bill.typeface = FontType.setCoconRegularFont(this)
        bill_text.typeface = FontType.setCoconRegularFont(this)
        start_date.typeface = FontType.setGothic_book(this)
        end_date.typeface = FontType.setGothic_book(this)

        // Must be assigned before BannerAds runs, which adds the banner into this layout through
        // !!.
        mBannerParentLayout = findViewById(R.id.banner_footer)
        changeToolbarFont(mToolbar!!)
        BannerAds()

    }


    fun changeToolbarFont(toolbar: Toolbar) {

        // Toolbar exposes no getter for its title view, so this scans the children for the
        // TextView whose text equals the title and stops at the first match. If none matches, the
        // font stays unchanged.
        for (i in 0 until toolbar.childCount) {
            val view = toolbar.getChildAt(i)
            if (view is TextView) {
                if (view.text == toolbar.title) {
                    view.typeface = Typeface.createFromAsset(view.context.assets, "fonts/CoconRegular.ttf")
                    break
                }
            }
        }
    }

    override fun prepareView() {
        loadSpinnerData()
        setDate()
    }

    override fun setActionListener() {
        mToolbar!!.setNavigationOnClickListener(View.OnClickListener { finish() })


        send_sms.setOnClickListener(View.OnClickListener {

            sendSMS()

        })
        today_bill.setOnClickListener(View.OnClickListener {


            // Both views are shown before the bill is computed; todayBill hides them again when
            // today has no entries.
            bill_text.visibility = View.VISIBLE
            send_sms.visibility = View.VISIBLE
            todayBill()

        })
        bill.setOnClickListener(View.OnClickListener {

            // DatewiseBill hides these again when validation fails or the range has no rows.
            bill_text.visibility = View.VISIBLE
            send_sms.visibility = View.VISIBLE
            DatewiseBill()
        })
    }

    protected fun sendSMS() {
        // Opens the default messaging app through an ACTION_VIEW intent on an sms: URI with no
        // recipient, prefilled with the bill text through the sms_body extra.
        val sms = bill_text.text as String

        val smsIntent = Intent(Intent.ACTION_VIEW)
        smsIntent.data = Uri.parse("sms:")
        smsIntent.putExtra("sms_body", sms)
        startActivity(smsIntent)

    }

    /**
     * Uses getWatertodaybill only to check that the customer has rows today, then sums quantity
     * and total over that name and date, with no split by type. For example, two rows today with
     * quantities 2 and 3 and totals 40 and 60 produce "is 100 RS for 5".
     */
    fun todayBill() {

        val today_date = getCurrentTimeUsingDate()

        var totalquantity = 0
        var totalrs = 0

        val mDb = db!!.writableDatabase
        // Today's date is passed in the same yyyy/MM/dd form used by the SUM queries below.
        val cursor_check = db!!.getWatertodaybill(today_date, selected_name)

        if (cursor_check!!.count > 0) {
            val todaybill = mDb.rawQuery("SELECT SUM(" + DBHandler.WATER_QUANTITY + ") as Totalquantity FROM " + DBHandler.TABLE_WATER + "  WHERE "
                    + DBHandler.WATER_NAME + "= ? AND " + DBHandler.WATER_DATE + "= ?", arrayOf(selected_name, today_date))


            if (todaybill.moveToFirst()) {
                totalquantity = todaybill.getInt(todaybill.getColumnIndex("Totalquantity"))
            }
            todaybill.close()
            val todayrs = mDb.rawQuery("SELECT SUM(" + DBHandler.WATER_TOTAL + ") as Totalquantity FROM " + DBHandler.TABLE_WATER + "  WHERE  "
                    + DBHandler.WATER_NAME + "= ? AND " + DBHandler.WATER_DATE + "= ?", arrayOf(selected_name, today_date))

            if (todayrs.moveToFirst()) {
                totalrs = todayrs.getInt(todayrs.getColumnIndex("Totalquantity"))
            }
            todayrs.close()

            // Parses the stored yyyy/MM/dd value and reformats it as dd/MM/yyyy for the message,
            // so the day and year swap places.
            val df2 = SimpleDateFormat("yyyy/MM/dd")
            val df = SimpleDateFormat("dd/MM/yyyy")
            val date = df2.parse(today_date)
            val tday = df.format(date)

            bill_text.text = "Dear " + selected_name + " Your bill Today " + tday + " is " + totalrs + " RS for " + totalquantity + " Bottel \nThank You"
        } else {
            send_sms.visibility = View.GONE
            bill_text.visibility = View.GONE
            val snackbar = Snackbar.make(linearLayout, "Today entry is empty ", Snackbar.LENGTH_LONG)
            snackbar.show()
        }
        // Closed on both branches, after the SUM cursors have already been closed.
        cursor_check.close()

    }

    /**
     * Runs only after validation passes. It turns both calendars into yyyy/MM/dd strings and uses
     * getWatertotalbilldate as an existence check. It then runs four SUM queries, quantity and
     * money for Bottle and for Jug, and adds each pair. For example, 10 bottles for 200 and 2 jugs
     * for 80 give a total of 280 Rs for 12.
     */
    fun DatewiseBill() {

        if (validation()) {

            var s_date: String
            var e_date: String
            val df2 = SimpleDateFormat("yyyy/MM/dd", Locale.US)
            // Zero-padded year/month/day strings compare in the same order as the calendar, so
            // BETWEEN on text includes both end days. If the start is later than the end, the sums
            // match no rows.
            s_date = df2.format(s_cal.time)
            e_date = df2.format(e_cal.time)


            val cursor = db!!.getWatertotalbilldate(s_date, e_date, selected_name)
            Log.e("Cursor Object sum", DatabaseUtils.dumpCursorToString(cursor))

            // When the existence check finds nothing, the view is cleared below instead of showing
            // a zero bill.
            if (cursor.count > 0) {

                val mDb = db!!.writableDatabase

                // These four sums filter by customer name, by the bill period and by the literal
                // types 'Bottle' and 'Jug'. Rows of any other type are left out of both totals.
                val bottletotalquantity = mDb.rawQuery("SELECT SUM(" + DBHandler.WATER_QUANTITY + ") as TotalBottleQuantity FROM " + DBHandler.TABLE_WATER + "  WHERE "
                        + DBHandler.WATER_NAME + "= ? AND " + DBHandler.WATER_TYPE + "='Bottle' AND " + DBHandler.WATER_DATE + " BETWEEN ? AND ?" , arrayOf(selected_name, s_date, e_date))

                var totalbottle = 0
                if (bottletotalquantity.moveToFirst()) {
                    totalbottle = bottletotalquantity.getInt(bottletotalquantity.getColumnIndex("TotalBottleQuantity"))
                }
                bottletotalquantity.close()

                val jugtotalquantity = mDb.rawQuery("SELECT SUM(" + DBHandler.WATER_QUANTITY + ") as TotalJugQuantity FROM " + DBHandler.TABLE_WATER + "  WHERE "
                        + DBHandler.WATER_NAME + "= ? AND " + DBHandler.WATER_TYPE + "='Jug' AND " + DBHandler.WATER_DATE + " BETWEEN ? AND ?" , arrayOf(selected_name, s_date, e_date))

                var totaljug = 0
                if (jugtotalquantity.moveToFirst()) {
                    totaljug = jugtotalquantity.getInt(jugtotalquantity.getColumnIndex("TotalJugQuantity"))
                }
                jugtotalquantity.close()

                // Quantities of both types are added as plain counts, with no conversion between
                // them.
                val totalquantityfinal = totalbottle+totaljug


                // Both money cursors are opened before either one is read. Each is closed right
                // after its single value is taken.
                val totalrs = mDb.rawQuery("SELECT SUM(" + DBHandler.WATER_TOTAL + ") as TotalBottle FROM " + DBHandler.TABLE_WATER + "  WHERE  "
                        + DBHandler.WATER_NAME + "= ? AND " + DBHandler.WATER_TYPE + "='Bottle' AND " + DBHandler.WATER_DATE + " BETWEEN ? AND ?" , arrayOf(selected_name, s_date, e_date))


                val totaljugrs = mDb.rawQuery("SELECT SUM(" + DBHandler.WATER_TOTAL + ") as TotalJug FROM " + DBHandler.TABLE_WATER + "  WHERE  "
                        + DBHandler.WATER_NAME + "= ? AND " + DBHandler.WATER_TYPE + "='Jug' AND " + DBHandler.WATER_DATE + " BETWEEN ? AND ?" , arrayOf(selected_name, s_date, e_date))


                var bottelrs = 0
                if (totalrs.moveToFirst()) {
                    bottelrs = totalrs.getInt(totalrs.getColumnIndex("TotalBottle"))
                }
                totalrs.close()

                var jugrs = 0
                if (totaljugrs.moveToFirst()) {
                    jugrs = totaljugrs.getInt(totaljugrs.getColumnIndex("TotalJug"))
                }
                totaljugrs.close()

                val totalrsfinal = jugrs+bottelrs


                // Reformats the range ends from yyyy/MM/dd to dd/MM/yyyy, only for the displayed
                // text.
                val df3 = SimpleDateFormat("yyyy/MM/dd")
                val df4 = SimpleDateFormat("dd/MM/yyyy")

                val sdate = df3.parse(s_date)
                val st_date = df4.format(sdate)
                val edate = df3.parse(e_date)
                val ed_date = df4.format(edate)

                bill_text.text = "Dear " + selected_name + " Your total bottle bill from " + st_date + " to " + ed_date + " is " + bottelrs + " Rs for  " + totalbottle + " Bottle." +
                        " And your total Jug bill is : " +jugrs + " Rs for  " + totaljug + " Jug.Your total bill is :::::::::::: "+totalrsfinal+" Rs for  " + totalquantityfinal + " Bottle and Jud\nThank you"
            } else {
                val snackbar = Snackbar.make(linearLayout, "Not found any data ", Snackbar.LENGTH_LONG)
                snackbar.show()
                send_sms.visibility = View.GONE
                bill_text.visibility = View.GONE
            }
            cursor.close()
        } else {
            // validation has already shown the snackbar naming the missing field, so this branch
            // only hides the output.
            send_sms.visibility = View.GONE
            bill_text.visibility = View.GONE
        }
    }

    /**
     * The US locale keeps the digits ASCII and the pattern fixed, so the string matches the stored
     * dates whatever the device locale.
     */
    fun getCurrentTimeUsingDate(): String {
        val date = Date()
        val strDateFormat = "yyyy/MM/dd"
        val dateFormat = SimpleDateFormat(strDateFormat, Locale.US)
        return dateFormat.format(date)
    }

    private fun loadSpinnerData() {

        all_name = db!!.getWaterAllcustomer()

        // The listener is attached before the adapter is set, so a selection reported while the
        // adapter is being attached still reaches onItemSelected.
        sp_name.onItemSelectedListener = this

        val dataAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, all_name)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_name.adapter = dataAdapter
    }


    /**
     * Both calendars default to now, but validation also requires the text fields to be filled. So
     * each date must be picked once before a range bill can run.
     */
    private fun setDate() {


        s_cal = Calendar.getInstance()
        e_cal = Calendar.getInstance()

        // Used only for the dd-MM-yyyy text shown in the fields; billing reads s_cal and e_cal,
        // not this text.
        val sdf = SimpleDateFormat("dd-MM-yyyy",Locale.US)

        // Sets only the year, month and day, and keeps the time of day the calendar already held.
        val startdate = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            s_cal.set(Calendar.YEAR, year)
            s_cal.set(Calendar.MONTH, monthOfYear)
            s_cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            start_date.setText(sdf.format(s_cal.time))
        }
        val enddate = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            e_cal.set(Calendar.YEAR, year)
            e_cal.set(Calendar.MONTH, monthOfYear)
            e_cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            end_date.setText(sdf.format(e_cal.time))
        }

        // Each picker opens on its calendar's current value, so reopening it shows the last pick.
        start_date.setOnClickListener { DatePickerDialog(this@WaterBillingActivity, R.style.DialogTheme, startdate, s_cal.get(Calendar.YEAR), s_cal.get(Calendar.MONTH), s_cal.get(Calendar.DAY_OF_MONTH)).show() }
        end_date.setOnClickListener { DatePickerDialog(this@WaterBillingActivity,  R.style.DialogTheme, enddate, e_cal.get(Calendar.YEAR), e_cal.get(Calendar.MONTH), e_cal.get(Calendar.DAY_OF_MONTH)).show() }

    }

    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
        // Position i lines up with all_name because the adapter was built from that same list.
        selected_name = all_name.get(i)

    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {

    }


    /**
     * Checks the customer, then the from date, then the to date. The first one missing shows its
     * own snackbar and returns false; true comes back only when all three are present.
     */
    fun validation(): Boolean {

        var status = false

        if (selected_name.equals("")) {
            val snackbar = Snackbar.make(linearLayout, "Enter Name", Snackbar.LENGTH_LONG)
            snackbar.show()
        } else if (start_date.text.toString().equals("")) {
            val snackbar = Snackbar.make(linearLayout, "Enter From Date", Snackbar.LENGTH_LONG)
            snackbar.show()
        } else if (end_date.text.toString().equals("")) {
            val snackbar = Snackbar.make(linearLayout, "Enter To Date", Snackbar.LENGTH_LONG)
            snackbar.show()

        } else {
            status = true
        }

        return status

    }

    /* ******************** Iron Source Ads Purpose **/

    var mIronSourceBannerLayout: IronSourceBannerLayout? = null
    /**
     * Footer container for the banner; BannerAds inserts the banner here and clears it if loading
     * fails.
     */
    private var mBannerParentLayout: FrameLayout? = null

    /**
     * Tells the ad SDK the activity is in the foreground again; onPause below reports the
     * opposite.
     */
    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }

    /**
     * Initialises the SDK for the banner unit with the key from AdManager, creates a standard
     * banner and inserts it full-width at index 0 of the footer. The listener is attached before
     * loadBanner, so the load result reaches it.
     */
    fun BannerAds() {
        val manager = AdManager()

        IronSource.init(this, manager.APP_KEY, IronSource.AD_UNIT.BANNER)
        mIronSourceBannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        mBannerParentLayout!!.addView(mIronSourceBannerLayout, 0, layoutParams)
        mIronSourceBannerLayout!!.bannerListener = object : BannerListener {
            override fun onBannerAdLoaded() {
                Log.e("add", "load add")
            }

            override fun onBannerAdLoadFailed(ironSourceError: IronSourceError) {
                Log.e("add fail", "load add fail")
                // Removes every child of the footer, the banner included, so the empty container
                // takes no content space.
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

        IronSource.loadBanner(mIronSourceBannerLayout)
    }

    override fun onDestroy() {
        //Call this method to release banner object.
        IronSource.destroyBanner(mIronSourceBannerLayout)
        // The banner is destroyed before the superclass tears the activity down.
        super.onDestroy()
    }

}
