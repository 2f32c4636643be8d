/*
 * Records a tea or coffee purchase (customer name, date, rate, type and quantity) through
 * DBHandler, or edits an existing row when the starting intent carries "t_update" equal to
 * "update". The base-class hooks setLayout, initComponents, prepareView and setActionListener
 * split the work: initComponents binds the lateinit views that the other hooks use, so it has to
 * run before them. Save computes total as rate times the quantity held in selected, and stores
 * dates as yyyy/MM/dd while showing them as dd/MM/yyyy. A contact picker can fill the name field,
 * and IronSource shows a footer banner plus an interstitial driven by a scheduler that checks
 * isVisible.
 */
package com.mitetra.android.dailyexpenses.activity

import android.Manifest
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.provider.ContactsContract
import android.support.annotation.RequiresApi
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import com.mitetra.android.dailyexpenses.R
import com.mitetra.android.dailyexpenses.database.DBHandler
import com.mitetra.android.dailyexpenses.model.TeaCustomerDataModel
import com.mitetra.android.dailyexpenses.utils.AdManager
import com.mitetra.android.dailyexpenses.utils.FontType

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Implements OnItemSelectedListener so the quantity spinner reports its choice straight into
 * selected.
 */
class TeaDailyDairyActivity : BaseActivity(), AdapterView.OnItemSelectedListener {

    lateinit var time: TextView
    lateinit var save: Button
    lateinit var contact_list: ImageView
    lateinit var name: EditText
    lateinit var date: EditText
    lateinit var rate: EditText
    lateinit var radio: RadioButton
    lateinit var radio2: RadioButton
    lateinit var type: RadioGroup
    lateinit var linearLayout: LinearLayout
    lateinit var getData: TextView
    lateinit var quantity: Spinner
    /**
     * Holds the chosen quantity value, not the spinner position; it stays 0 until the spinner
     * reports a selection.
     */
    var selected = 0

    /**
     * Created once in onStart and shut down in onDestroy; the null check keeps a restart from
     * starting a second executor.
     */
    var scheduler: ScheduledExecutorService? = null
    /**
     * True between onStart and onStop, and read on the UI thread before an interstitial is shown.
     */
    internal  var isVisible: Boolean = false


    var str_update: String?=null                                                                       //for recognize Update value

    /**
     * Set in prepareView; the date picker writes only its day fields, and the save handler formats
     * its time of day.
     */
    lateinit var cal: Calendar

    private var mBannerParentLayout: FrameLayout? = null
   // mIronSourceBannerLayout is the banner object
   var mIronSourceBannerLayout: IronSourceBannerLayout? = null

    /**
     * Index i holds i + 1, so position 2 maps to quantity 3, and getPosition(5) in
     * setRadioAndSpinner gives 4.
     */
    internal var tea_quantity = arrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25)

    private var mToolbar:Toolbar?=null

    override fun setLayout(): Int {
        return R.layout.activity_tea_daily_dairy
    }

    /**
     * Assigns every lateinit view field, styles the views and starts the ad setup.
     */
    override fun initComponents() {

        // Window.statusBarColor exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = resources.getColor(R.color.color_tea_dark)
        }
        mToolbar=findViewById(R.id.toolbar)
        mToolbar!!.setTitle(R.string.tea_daily_dairy)
        mToolbar!!.setTitleTextColor(Color.WHITE)
        mToolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)

        linearLayout=findViewById(R.id.linear)

        name = findViewById(R.id.et_name)
        date=findViewById(R.id.et_date)
        radio=findViewById(R.id.rb_tea)
        radio2=findViewById(R.id.rb_coffee)
        rate=findViewById(R.id.et_rate)
        getData=findViewById(R.id.tv_get_data)
        type=findViewById(R.id.rg_type)
        quantity=findViewById(R.id.sp_quantity)
        contact_list=findViewById(R.id.iv_contacts_name)
        save=findViewById(R.id.btn_save)
        time=findViewById(R.id.tv_time)

        save.typeface = FontType.setCoconRegularFont(this)
        name.typeface = FontType.setGothic_book(this)
        date.typeface = FontType.setGothic_book(this)
        radio.typeface = FontType.setGothic_book(this)
        radio2.typeface = FontType.setGothic_book(this)
        rate.typeface = FontType.setGothic_book(this)


        mBannerParentLayout = findViewById(R.id.banner_footer)

        changeToolbarFont(mToolbar!!)

var admanager:AdManager=AdManager()
        // Posted on the main looper, so the interstitial load starts about 1000 ms later, after
        // prepareAd below has already run.
        Handler().postDelayed(
                {
                    Log.e("Call Run", "--->")

                    IronSource.loadInterstitial()
                }, 1000)
        admanager.prepareAd(this@TeaDailyDairyActivity)
    BannerAds()


    }

    /**
     * Finds the TextView whose text equals the toolbar title, gives it the asset font and stops at
     * the first match; if none matches, nothing changes.
     */
    fun changeToolbarFont(toolbar: Toolbar) {
        for (i in 0..toolbar.childCount - 1) {
            val view = toolbar.getChildAt(i)
            if (view is TextView) {
                if (view.text == toolbar.title) {
                    view.typeface = Typeface.createFromAsset(view.context.assets, "fonts/CoconRegular.ttf")
                    break
                }
            }
        }
    }

    /**
     * Asks for contacts access on Marshmallow and up, defaults the date to today, checks the tea
     * button, fills the spinner and wires the date picker.
     */
    override fun prepareView() {



        val permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                checkPermission()
            }

        }


        // Uses the default locale and is shared with the picker listener below, so both write the
        // same dd/MM/yyyy form.
        val sdf: SimpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
        date.setText(sdf.format(java.util.Date()))

        type.check(R.id.rb_tea)

        quantity.setOnItemSelectedListener(this);

        val aa = ArrayAdapter(this,
                android.R.layout.simple_spinner_item, tea_quantity)
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        quantity.setAdapter(aa)


        cal = Calendar.getInstance()

        // Calendar.MONTH and the picker's monthOfYear both count from 0, so the value passes
        // through unchanged; hour and minute in cal are left as they were.
        val dateSetListener = DatePickerDialog.OnDateSetListener { picker, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            date.setText(sdf.format(cal.time))
        }

        date.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens at cal's date, so reopening the picker shows the day chosen last.
                var iYear = cal[Calendar.YEAR]
                var iMonth = cal[Calendar.MONTH]
                var iDay = cal[Calendar.DAY_OF_MONTH]

                DatePickerDialog(this@TeaDailyDairyActivity,R.style.DialogThemeGreen,
                        dateSetListener,
                        iYear, iMonth,
                        iDay)
                        .show()
            }

        })


    }

    /**
     * Wires navigation, the contact picker, the type group and the save button, and then switches
     * to update mode when the intent asks for it.
     */
    override fun setActionListener() {

        mToolbar!!.setNavigationOnClickListener {
            finish()
        }

        // One handler serves both the insert and the update listeners.
        val db: DBHandler = DBHandler(this)

        contact_list.setOnClickListener {

                // When permission is missing, checkPermission only starts the request and returns
                // false, so the user must tap again after granting.
                if (checkPermission()) {
                    val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                    startActivityForResult(intent, 1)
                }

        }


        // Keeps radio on the checked button, because its label is what gets saved as the type.
        type.setOnCheckedChangeListener { group, checkedId ->
            radio = this.findViewById(checkedId)

        }

        save.setOnClickListener {

            // The time and database date formats are pinned to Locale.US; the display format uses
            // the default locale.
            var time_sdf: SimpleDateFormat = SimpleDateFormat("HH:mm:ss", Locale.US)
            var db_date_sdf: SimpleDateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.US)
            var date_sdf: SimpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
            // Turns the day-first display date into the year-first stored form; the text must
            // match dd/MM/yyyy, the form that prepareView and the picker write.
            var convert_date_to_db=db_date_sdf.format(date_sdf.parse(date.text.toString()))


            // Shows the time of day held in cal, which is the moment prepareView created it.
            time.setText(time_sdf.format(cal.time))




            if (validation()) {

                val dataModel = TeaCustomerDataModel()

                dataModel.t_name = name.text.toString() // Contact Name
                dataModel.t_date = convert_date_to_db
                dataModel.t_rate = rate.text.toString().toInt() // Rate
                var converted_time=time_sdf.format(cal.time)
                dataModel.t_time = converted_time
                dataModel.t_type = radio.text.toString() //Type Name
                dataModel.t_quantity = selected
                // Int product, for example rate 12 and quantity 3 give 36.
                val total = dataModel.t_rate * dataModel.t_quantity
                dataModel.t_total = total

                // The screen closes only when the insert reports success; on false it stays open
                // with no message.
                if (db.addTeaUser(dataModel)) {
                    Toast.makeText(this, "Saved Successfully", Toast.LENGTH_LONG).show()
                    finish()
                }

            }

        }


        //--Update Coding -------------------------

        str_update=intent.getStringExtra("t_update")

        if(str_update.equals("update")){

            // Declared non-null, so in update mode a missing extra throws on assignment.
            val t_id: String=intent.getStringExtra("t_id")
            val t_str_name: String=intent.getStringExtra("t_str_name")
            val t_rate: String=intent.getStringExtra("t_rate")
            val t_str_date: String=intent.getStringExtra("t_str_date")
            val t_str_time: String=intent.getStringExtra("t_str_time")

            // Runs after the group listener above is set, so checking the stored button also moves
            // radio to it.
            setRadioAndSpinner()
            var db_date_sdf: SimpleDateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.US)
            var date_sdf: SimpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
            // Reverses the storage format for display; the update handler converts it back before
            // writing.
            var convert_date_from_db=date_sdf.format(db_date_sdf.parse(t_str_date))

            name.setText(t_str_name)
            save.setText("update")
            date.setText(convert_date_from_db)
            time.setText(t_str_time)
            rate.setText(t_rate)

            // Replaces the insert listener, since a view keeps a single click listener, so update
            // mode never adds a row.
            save.setOnClickListener {
                if (!validation()) return@setOnClickListener

                // Recomputed from the current fields, for example rate 10 and quantity 4 give 40.
                val get_total: Int = rate.text.toString().toInt() * selected

                // Time is read from the time TextView, which holds the stored time, so an update
                // keeps the original time of the row.
                if (db.updatesinglerowInTea(t_id.toInt(), selected, db_date_sdf.format(date_sdf.parse(date.text.toString())), radio.text.toString(), time.text.toString(), rate.text.toString().toInt(), get_total)) {

                    Toast.makeText(this@TeaDailyDairyActivity, "Update Successfully", Toast.LENGTH_LONG).show()
                    finish()
                }
            }
        }

    }

    /**
     * Reads the picked contact's display name, id and has-phone flag, then looks up phone and
     * email rows by that id. Only the name goes into the form; the phone and email are only
     * logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            val contactData = data?.getData()
            val c = contentResolver.query(contactData!!,null,null,null,null)
            if (c!!.moveToFirst()) {

                if (c.moveToFirst()) {

                    var name = c.getString(c
                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                    var id = c
                            .getString(c.getColumnIndex(ContactsContract.Contacts._ID))
                    var hasPhone = c
                            .getString(c
                                    .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                    var contact_phone:String=""
                    var contact_email:String=""
                    // HAS_PHONE_NUMBER is "1" when the contact has a number, and only then are
                    // phone rows queried.
                    if (hasPhone.equals("1", ignoreCase = true)) {
                        val phones = contentResolver.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                        + " = " + id, null, null)
                        // Each row overwrites the one before, so the last number wins; the email
                        // loop below does the same.
                        while (phones!!.moveToNext()) {

                            contact_phone = phones.getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))

                        }
                        phones.close()
                    }

                    // Find Email Addresses
                    val emails = contentResolver.query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID
                                    + " = " + id, null, null)
                    while (emails!!.moveToNext()) {

                       contact_email = emails.getString(emails
                                .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA))

                    }
                    emails.close()

                    this.name.setText(name)
                    Log.d("curs",name+" num"+contact_phone+" mail"+contact_email)
                    super.onActivityResult(requestCode, resultCode, data)
                }

            }
            c.close()

        }
    }

    /**
     * Returns true when READ_CONTACTS is granted. Otherwise it starts the request with code 100
     * and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    fun checkPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.READ_CONTACTS),
                    Companion.PERMISSIONS_REQUEST_READ_CONTACTS)

            return false
        } else {
            // Permission has already been granted
            return true
        }
    }

    /**
     * Handles only code 100; a grant does nothing more, and an empty or denied result shows a
     * toast.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            Companion.PERMISSIONS_REQUEST_READ_CONTACTS -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.size > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                } else {
                    // permission denied
                    Toast.makeText(this, "You must give permissions to use this app.", Toast.LENGTH_SHORT).show()
                }

                return
            }
        }
    }

    companion object {

        /**
         * Request code matched in onRequestPermissionsResult.
         */
        val PERMISSIONS_REQUEST_READ_CONTACTS = 100       //Contacts Permission
    }

    /**
     * Checks the fields in order and shows a Snackbar only for the first failure. For example,
     * rate "abc" or a number too large for Int gives null from toIntOrNull, which becomes 0 and is
     * rejected.
     */
    fun validation():Boolean{
        var date_sdf=SimpleDateFormat("dd/MM/yyyy", Locale.US)
        var valid:Boolean=false

        if(name.text.toString().equals("")){
            val snackbar:Snackbar= Snackbar.make(linearLayout,"You must enter name",Snackbar.LENGTH_LONG)
            snackbar.show()
        }else if(quantity.equals("")){
            val snackbar:Snackbar= Snackbar.make(linearLayout,"You must enter quality",Snackbar.LENGTH_LONG)
            snackbar.show()
        }else if(type.checkedRadioButtonId==-1){
            val snackbar:Snackbar= Snackbar.make(linearLayout,"you must enter type",Snackbar.LENGTH_LONG)
            snackbar.show()
        }else if(rate.text.toString().equals("")){
            val snackbar:Snackbar= Snackbar.make(linearLayout,"You must enter rate",Snackbar.LENGTH_LONG)
            snackbar.show()
        }
        else if((rate.text.toString().toIntOrNull() ?: 0) == 0){
            val snackbar:Snackbar= Snackbar.make(linearLayout,"Rate must be greater than 0",Snackbar.LENGTH_LONG)
            snackbar.show()
        }
        else if(date_sdf.parse(date.text.toString()).compareTo(date_sdf.parse(date_sdf.format(Date())))>0){
            val snackbar:Snackbar= Snackbar.make(linearLayout,"Enter valid date",Snackbar.LENGTH_LONG)
            snackbar.show()
        }
        else{
            valid=true
        }

        return valid
    }

    /**
     * Checks the stored type's button when it is "Tea" or "Coffee"; any other value leaves the
     * current check. Quantity defaults to 1 when the extra is absent, and a stored 5 selects
     * position 4.
     */
    fun setRadioAndSpinner(){

        val t_quantity=intent.getIntExtra("t_str_quantity",1)
        val t_type: String=intent.getStringExtra("t_type")

        if (t_type.equals("Tea")){
            val radio1: RadioButton = findViewById(R.id.rb_tea)
            radio1.isChecked=true

        }else if(t_type.equals("Coffee")){
            val radio1: RadioButton = findViewById(R.id.rb_coffee)
            radio1.isChecked=true
        }

        var sp_adapter2 = ArrayAdapter(this@TeaDailyDairyActivity, android.R.layout.simple_spinner_item, tea_quantity)
        sp_adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        quantity.setAdapter(sp_adapter2)

        val spinnerPosition: Int = sp_adapter2.getPosition(t_quantity)
        quantity.setSelection(spinnerPosition)

    }

    /**
     * On the first start this creates a single-thread scheduler that fires after 20 s and then
     * every 120 s. Each tick switches to the UI thread, shows the interstitial only if it is ready
     * and the screen is visible, then calls prepareAd. Ticks keep running while the screen is
     * stopped; only isVisible holds the ad back.
     */
    override fun onStart() {
        super.onStart()
        var admanager:AdManager=AdManager()
        //Interstitial Ads
        isVisible=true
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor()
            scheduler!!.scheduleAtFixedRate(
                     {
                        Log.i("hello", "world")
                        this@TeaDailyDairyActivity.runOnUiThread(object : Runnable {
                            override fun run() {

                                if (IronSource.isInterstitialReady() && isVisible) {
                                    IronSource.showInterstitial()
                                } else {
                                    Log.d("TAG", " Interstitial not loaded")
                                }

                                admanager.prepareAd(this@TeaDailyDairyActivity)
                            }
                        })
                    }, 20, 120, TimeUnit.SECONDS)

        }
    }

    /**
     * Clears the flag, so ticks from here on skip showing the interstitial.
     */
    override fun onStop() {
        super.onStop()
        isVisible=false
    }

    /**
     * Maps the position to its value, for example position 0 gives quantity 1.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        selected=tea_quantity[position]
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Forwards the resume to IronSource, as its SDK expects from the host activity.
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
     * Initialises IronSource for banners, creates a banner, inserts it into the footer and sets
     * its listener before loadBanner, so the load result reaches that listener.
     */
    fun BannerAds(){

        // Iron Source Tag Start

        var adManager:AdManager=AdManager()

       IronSource.init(this@TeaDailyDairyActivity, adManager.APP_KEY, IronSource.AD_UNIT.BANNER)


       mIronSourceBannerLayout = IronSource.createBanner(this@TeaDailyDairyActivity, ISBannerSize.BANNER)

        // add banner to a layout
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // Index 0 places the banner first among the FrameLayout's children, so any children added
        // later draw on top of it.
        mBannerParentLayout!!.addView(mIronSourceBannerLayout, 0, layoutParams)

        mIronSourceBannerLayout!!.setBannerListener(object : BannerListener {
            override fun onBannerAdLoaded() {
                Log.e("add", "load add")
                // banner loaded
            }

            override fun onBannerAdLoadFailed(error: IronSourceError) {
                Log.e("add fail", "load add fail")
                // Empties the footer when no banner loads.
                mBannerParentLayout!!.removeAllViews()


            }

            override fun onBannerAdClicked() {
                // banner clicked
            }

            override fun onBannerAdScreenPresented() {
                // full screen content presented after a banner click
            }

            override fun onBannerAdScreenDismissed() {
                // full screen content dismissed
            }

            override fun onBannerAdLeftApplication() {
                // user left the application from the banner
            }
        })


        IronSource.loadBanner(mIronSourceBannerLayout);

        // Iron Source Tag End

    }

    /**
     * Frees the banner and stops the scheduler, interrupting any running tick, before the base
     * teardown.
     */
    override fun onDestroy() {
        IronSource.destroyBanner(mIronSourceBannerLayout)
        scheduler?.shutdownNow()
        super.onDestroy()

    }

}
