/*
 * Records a water delivery entry (customer name, day, bottle or jug type, quantity from 1 to 50
 * and rate) and saves it through DBHandler. When started with the t_update extra set to "update",
 * it instead loads an existing row's fields into the form and updates that row. The inherited
 * setup hooks bind views, fill defaults and choose which save listener is active. The spinner
 * callback, the radio group and the date picker keep selected, radio and cal current, and both
 * save paths read those fields and store rate times quantity as the total. Alongside this it shows
 * IronSource banner and interstitial ads, with interstitials offered on a timer only while the
 * screen is visible.
 */
package com.mitetra.android.dailyexpenses.activity

import android.app.Activity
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
import android.view.ViewGroup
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

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Acts as the quantity spinner's own item listener, so each selection is written straight into
 * selected.
 */
class WaterDailyDairyActivity : BaseActivity(), AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {}
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The adapter is built from the same array, so position maps to value directly: position 0
        // gives 1 and position 49 gives 50.
        selected = water_quantity[position]
    }

    override fun setLayout(): Int {
        return R.layout.activity_water_daily_dairy
    }

    /**
     * Created on the first onStart only and shut down in onDestroy, so a stop and start cycle
     * reuses the same periodic task instead of adding another.
     */
    var scheduler: ScheduledExecutorService? = null
    /**
     * Set true in onStart and false in onStop; the scheduled task checks it so an interstitial is
     * shown only while the screen is visible.
     */
    internal var isVisible = false
    lateinit var name: EditText
    lateinit var date: EditText
    lateinit var rate: EditText

    lateinit var save: Button
    /**
     * Holds the t_update extra; only the exact value "update" switches the screen into edit mode.
     */
    var str_update: String? = null
    lateinit var getData: TextView
    lateinit var time: TextView
    /**
     * Starts as the bottle button but is reassigned to whichever button the group reports as
     * checked, and its label is the type text that gets stored.
     */
    lateinit var radio: RadioButton
    lateinit var radio2: RadioButton
    lateinit var type: RadioGroup
    lateinit var quantity: Spinner
    lateinit var contact_list: ImageView
    /**
     * Quantity chosen in the spinner, 1 to 50; it is 0 until the spinner reports a selection.
     */
    var selected: Int = 0
    private var mBannerParentLayout: FrameLayout? = null
    var mIronSourceBannerLayout: IronSourceBannerLayout? = null
    /**
     * Shared by the date picker and both save handlers: the picker writes the chosen day into it,
     * and the time field is formatted from its time of day.
     */
    lateinit var cal : Calendar

    /**
     * Backs both spinner adapters; in edit mode the stored quantity is looked up in it by value.
     */
    internal var water_quantity = arrayOf(
        1,
        2,
        3,
        4,
        5,
        6,
        7,
        8,
        9,
        10,
        11,
        12,
        13,
        14,
        15,
        16,
        17,
        18,
        19,
        20,
        21,
        22,
        23,
        24,
        25,
        26,
        27,
        28,
        29,
        30,
        31,
        32,
        33,
        34,
        35,
        36,
        37,
        38,
        39,
        40,
        41,
        42,
        43,
        44,
        45,
        46,
        47,
        48,
        49,
        50
    )

    private var mToolbar: Toolbar? = null
    lateinit var linearLayout: LinearLayout


    /**
     * Binds the views, applies fonts and starts ad loading; the interstitial load is posted to run
     * one second later on the main thread.
     */
    override fun initComponents() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = resources.getColor(R.color.color_milk_dark)
        }


        mToolbar = findViewById(R.id.toolbar);
        mToolbar!!.setTitle(R.string.water_daily_dairy);
        mToolbar!!.setTitleTextColor(Color.WHITE);
        mToolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        linearLayout = findViewById(R.id.linear)
        name = findViewById(R.id.et_name)
        date = findViewById(R.id.et_date)
        radio = findViewById(R.id.rb_bottle)
        radio2 = findViewById(R.id.rb_jug)
        rate = findViewById(R.id.et_rate)
        getData = findViewById(R.id.tv_get_data)
        contact_list = findViewById(R.id.iv_contacts_name)
        save = findViewById(R.id.btn_save)
        time = findViewById(R.id.tv_time)
        type = findViewById(R.id.rg_type)
        quantity = findViewById(R.id.sp_quantity)
        mBannerParentLayout = findViewById(R.id.banner_footer)

        save.typeface = FontType.setCoconRegularFont(this)
        name.typeface = FontType.setGothic_book(this)
        date.typeface = FontType.setGothic_book(this)
        radio.typeface = FontType.setGothic_book(this)
        radio2.typeface = FontType.setGothic_book(this)
        rate.typeface = FontType.setGothic_book(this)
        changeToolbarFont(mToolbar!!)

        AdManager().also { ads ->
            Handler().postDelayed({
                Log.e("Call Run", "--->")
                IronSource.loadInterstitial()
            }, 1000)
            ads.prepareAd(this)

        }

        BannerAds()

    }

    /**
     * Finds the toolbar's title TextView and sets the custom font on the first match only.
     */
    fun changeToolbarFont(toolbar: Toolbar) {


        var childCount: Int = toolbar.childCount;
        for (index: Int in 0 until childCount) {

            var view: View = toolbar.getChildAt(index);

            if (view is TextView) {

                // The title has no direct view reference here, so the child whose text equals the
                // title is taken to be it.
                if (view.getText() == toolbar.getTitle()) {
                    view.setTypeface(Typeface
                        .createFromAsset(view.getContext().assets, "fonts/CoconRegular.ttf"));
                    break;
                }
            }
        }
    }

    /**
     * Asks for contacts access up front, fills the date with today, defaults the type to bottle
     * and wires the quantity spinner and the date picker.
     */
    override fun prepareView() {
        val ps = ContextCompat.checkSelfPermission(
            this,
            android.Manifest.permission.READ_CONTACTS
        )
        // Runtime permission requests only apply from API 23, so older versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ps != PackageManager.PERMISSION_GRANTED) {
                checkPermission()
            }
        }
        // The same pattern the save handlers parse back, so the shown text round-trips through
        // parse and format.
        val sdf = SimpleDateFormat("dd/MM/yyyy")
        val currentDateandTime = sdf.format(Date())
        date.setText(currentDateandTime)

        type.check(R.id.rb_bottle)
        quantity.setOnItemSelectedListener(this)

        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, water_quantity)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        quantity.adapter = adapter
        // Starts at the current instant; the picker opens on this day and afterwards on whatever
        // day was last picked.
        cal = Calendar.getInstance()
        // Only the day fields change, so cal keeps the time of day it was created with, which save
        // later formats as the entry time.
        val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            // monthOfYear is zero-based like Calendar.MONTH, so it is passed through unchanged.
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            date.setText(sdf.format(cal.time))
        }

        date.setOnClickListener {
            DatePickerDialog(
                this, R.style.DialogTheme, dateSetListener,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
            )
                .show()
        }

    }

    /**
     * Wires navigation, contact picking, type selection and saving; in edit mode it replaces the
     * save listener with an update listener.
     */
    override fun setActionListener() {
        mToolbar!!.setNavigationOnClickListener { finish() }
        val handler = DBHandler(this)
        contact_list.setOnClickListener {
            // When access is missing, checkPermission starts a request and returns false, so the
            // picker opens only on a later tap once access is granted.
            if (checkPermission()) {
                val intent =
                    Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                // onActivityResult does not check this request code and treats any OK result as a
                // picked contact.
                startActivityForResult(intent, 1)
            }
        }

        // i is the id of the newly checked button, so radio follows the current choice.
        type.setOnCheckedChangeListener { radioGroup, i ->
            radio = findViewById(i)
        }

        save.setOnClickListener {
            val simpleDateFormat = SimpleDateFormat("HH:mm:ss", Locale.US)
            val edt_date = SimpleDateFormat("dd/MM/yyyy")
            // Reorders the day-first text shown on screen into the yyyy/MM/dd form stored in the
            // database.
            val date_var = SimpleDateFormat("yyyy/MM/dd", Locale.US).format(edt_date.parse(date.text.toString()))
            // The time comes from cal, not from the clock at the moment of saving.
            time.text = simpleDateFormat.format(cal.time)

            if (validation()) {
                val model = TeaCustomerDataModel()
                model.t_name = name.text.toString()
                model.t_date = date_var
                // validation() has already rejected an empty rate and a rate of 0 before this
                // parse.
                model.t_rate = Integer.parseInt(rate.text.toString())

                model.t_time = simpleDateFormat.format(cal.time)
                model.t_type = radio.text.toString()
                model.t_quantity = selected
                // Total is rate times quantity, for example rate 20 with quantity 3 stores 60.
                model.t_total = model.t_rate * model.t_quantity

                val isadded = handler.addWaterUser(model)

                // Closes the screen only when the insert succeeds; otherwise the form stays as
                // entered.
                if (isadded) {
                    Toast.makeText(this, "Saved Successfully", Toast.LENGTH_LONG).show()
                    finish()
                }
            }

        }

        str_update = intent.getStringExtra("t_update")



        // In edit mode the caller passes the row's fields as string extras, except quantity, which
        // setRadioAndSpinner reads as an int.
        if (str_update == "update") {
            val t_id_str: String = intent.getStringExtra("t_id")
            val t_name_str: String = intent.getStringExtra("t_str_name")
            val t_rate_str: String = intent.getStringExtra("t_rate")
            val t_date_str: String = intent.getStringExtra("t_str_date")
            val t_time_str: String = intent.getStringExtra("t_str_time")
            setRadioAndSpinner()
            val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.US)
            // Stored dates are year-first, so they are converted back to the day-first form the
            // form and validation() use.
            val edt_date = SimpleDateFormat("dd/MM/yyyy").format(simpleDateFormat.parse(t_date_str))
            name.setText(t_name_str)
            save.text = "update"
            date.setText(edt_date)
            time.text = t_time_str
            rate.setText(t_rate_str)

            // Replaces the insert listener set above, so in edit mode save only updates the row
            // with id t_id and the screen stays open.
            save.setOnClickListener {
                if (!validation()) return@setOnClickListener
                // Recomputed from the current rate and spinner value, so changing either also
                // changes the stored total.
                val total = rate.text.toString().toInt() * selected

                val isupdated = handler.updatesinglerowInWater(
                    t_id_str.toInt(),
                    selected,
                    simpleDateFormat.format(SimpleDateFormat("dd/MM/yyyy").parse(date.text.toString())),
                    radio.text.toString(),
                    time.text.toString(),
                    rate.text.toString().toInt(),
                    total
                )
                if (isupdated) {
                    Toast.makeText(this, "Update Successfully", Toast.LENGTH_LONG).show()
                }
            }

        }

    }

    /**
     * Fills the name field from the picked contact; phone and email are looked up only for the log
     * line, and with several of each the last row read wins.
     */
    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            val contactData = data!!.data
            val c = this.contentResolver.query(contactData, null, null, null, null)
            if (c!!.moveToFirst()) {
                var email = ""
                var number = ""

                val name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                val contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID))
                val hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))

                // HAS_PHONE_NUMBER is read as a string, and only "1" triggers the phone query.
                if (hasPhone.equals("1", ignoreCase = true)) {
                    val phones = this.contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null
                    )
                    while (phones!!.moveToNext()) {
                        number =
                            phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    }
                    phones.close()
                }
                val emails = this.contentResolver.query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null
                )
                while (emails!!.moveToNext()) {
                    email =
                        emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1))
                }
                emails.close()
                // this.name is the EditText field; the local name above shadows it.
                this.name.setText(name)
                Log.d("curs", name + " num" + number + " mail" + email)
                super.onActivityResult(reqCode, resultCode, data)
            }
            c.close()
        }
    }

    /**
     * Returns true when contacts access is already granted; otherwise it starts a request, whose
     * answer arrives in onRequestPermissionsResult, and returns false.
     */
    fun checkPermission(): Boolean {
        return if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.READ_CONTACTS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf<String>(android.Manifest.permission.READ_CONTACTS),
                PERMISSIONS_REQUEST_READ_CONTACTS
            )
            false
        } else {
            true
        }
    }

    /**
     * Marks the screen visible and starts the interstitial timer once per activity instance.
     */
    override fun onStart() {
        super.onStart()

        val ads = AdManager()

        isVisible = true
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor()
            // Periodically shows an interstitial while the screen is visible
            scheduler!!.scheduleAtFixedRate({
                Log.i("hello", "world")
                runOnUiThread {
                    if (IronSource.isInterstitialReady() && isVisible) {
                        IronSource.showInterstitial()
                    } else {
                        Log.d("TAG", " Interstitial not loaded")
                    }
                    // Prepares the next ad after each attempt, whether or not one was shown.
                    ads.prepareAd(this)
                }
            }, 20, 120, TimeUnit.SECONDS)
        }

    }

    /**
     * The scheduler keeps running while stopped; clearing isVisible only stops it from showing
     * ads.
     */
    override fun onStop() {
        super.onStop()
        isVisible = false
    }

    @RequiresApi(23)
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the contacts request is handled; a denied or cancelled request shows a toast and
        // changes nothing else.
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            //if request is cancelled, the result arrays are empty.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(
                    this, "You must give permissions to use this app.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Checks fields in order and reports only the first failure in a Snackbar; it returns true
     * only when every check passes.
     */
    fun validation(): Boolean {
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        var flag = false


        if (name.text.toString() == "") {
            Snackbar.make(linearLayout, "You must enter name", Snackbar.LENGTH_LONG)
                .show()
        } else if (quantity.equals("")) {
            Snackbar.make(linearLayout, "You must enter quality", Snackbar.LENGTH_LONG)
                .show()
        } else if (type.checkedRadioButtonId == -1) {
            Snackbar.make(linearLayout, "you must enter type", Snackbar.LENGTH_LONG)
                .show()
        } else if (rate.text.toString() == "") {
            Snackbar.make(linearLayout, "You must enter rate", Snackbar.LENGTH_LONG)
                .show()
        } else if ((rate.text.toString().toIntOrNull() ?: 0) == 0) {
            Snackbar.make(linearLayout, "Rate must be greater than 0", Snackbar.LENGTH_LONG)
                .show()
        } else {
            val text = date.text.toString()
            // Parsing with a ParsePosition returns null instead of throwing on text that does not
            // match, and a null date passes this check.
            val enteredDate = sdf.parse(text, ParsePosition(0))
            // Formatting and reparsing today drops the time of day, so an entry for today is not
            // after todayDate and is accepted.
            val todayDate = sdf.parse(sdf.format(Date()))
            // Dates after today are rejected
            if (enteredDate != null && enteredDate.after(todayDate)) {
                Snackbar.make(linearLayout, "Enter valid date", Snackbar.LENGTH_LONG)
                    .show()
            } else {
                flag = true
            }
        }
        return flag
    }

    /**
     * Restores type and quantity in edit mode; a missing quantity extra defaults to 1, and a type
     * other than "Bottle" or "Jug" leaves the current check as it is.
     */
    fun setRadioAndSpinner() {
        val t_quantity = intent.getIntExtra("t_str_quantity", 1)
        val t_type_str: String = intent.getStringExtra("t_type")

        if (t_type_str == "Bottle") {
            val rb = findViewById<RadioButton>(R.id.rb_bottle)
            rb.isChecked = true
        } else if (t_type_str == "Jug") {
            val rb = findViewById<RadioButton>(R.id.rb_jug)
            rb.isChecked = true
        }

        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, water_quantity)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        quantity.adapter = adapter
        // getPosition matches by value, so a stored quantity of 7 selects index 6.
        val index = adapter.getPosition(t_quantity)
        quantity.setSelection(index)

    }


    /**
     * Initializes IronSource for banners, inserts the banner at the front of the footer layout and
     * starts loading it.
     */
    fun BannerAds() {
        val managerAds = AdManager()
        IronSource.init(this, managerAds.APP_KEY, IronSource.AD_UNIT.BANNER)
        mIronSourceBannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER)
        val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mBannerParentLayout!!.addView(mIronSourceBannerLayout, 0, params)

        mIronSourceBannerLayout!!.bannerListener = object : BannerListener {
            override fun onBannerAdLoaded() {

                Log.e("add", "load add")
            }

            override fun onBannerAdLoadFailed(error: IronSourceError) {
                Log.e("add fail", "load add fail")
                // A failed load leaves the footer with no banner view.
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

    /**
     * IronSource is told about resume and pause so its state follows this activity's lifecycle.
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
     * Shutting the scheduler down stops the interstitial task so its thread does not outlive the
     * screen.
     */
    override fun onDestroy() {
        // Destroy banner if it exists.
        IronSource.destroyBanner(mIronSourceBannerLayout)
        scheduler?.shutdownNow()

        super.onDestroy()
    }


    companion object {
        /**
         * Request code shared by checkPermission and onRequestPermissionsResult to match the
         * contacts request with its answer.
         */
        val PERMISSIONS_REQUEST_READ_CONTACTS = 100
    }
}
