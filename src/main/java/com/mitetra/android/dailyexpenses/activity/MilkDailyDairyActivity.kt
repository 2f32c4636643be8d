/*
 * Collects one daily milk entry (customer name, date, milk type, quantity, rate) and saves it
 * through DBHandler, or edits an existing row when started with update extras. initComponents
 * binds every lateinit view, so prepareView and setActionListener can only run after it.
 * prepareView fills in the defaults and the date picker, and setActionListener attaches the save
 * path. The spinner, radio group and date picker keep selected, radio and cal current, and the
 * save listeners read those three at click time. Dates are shown as dd/MM/yyyy but stored as
 * yyyy/MM/dd, and IronSource banner and interstitial ads run alongside the form.
 */
package com.mitetra.android.dailyexpenses.activity

import android.Manifest
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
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
import android.widget.DatePicker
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
import com.mitetra.android.dailyexpenses.model.MilkCustomerDataModel
import com.mitetra.android.dailyexpenses.utils.AdManager
import com.mitetra.android.dailyexpenses.utils.FontType

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.ScheduledExecutorService

/**
 * Implements OnItemSelectedListener itself so the quantity spinner can write straight into
 * selected.
 */
class MilkDailyDairyActivity : BaseActivity(), AdapterView.OnItemSelectedListener {
    lateinit var radio: RadioButton
    lateinit var cal: Calendar
    lateinit var name: EditText
    lateinit var date: EditText
    lateinit var rate: EditText
    lateinit var save: Button
    lateinit var quantity: Spinner
    lateinit var radio2: RadioButton
    lateinit var getData: TextView
    lateinit var contact_list: ImageView
    lateinit var milk_type: RadioGroup
    lateinit var linearLayout: LinearLayout
    lateinit var time: TextView
    internal var isVisible = false
    var str_update: String? = null
    private var mToolbar: Toolbar? = null
    /**
     * Quantity read by both save listeners; only onItemSelected changes it.
     */
    var selected: Double = 0.0
    private var mBannerParentLayout: FrameLayout? = null
    var mIronSourceBannerLayout: IronSourceBannerLayout? = null
    /**
     * Forty choices from 0.25 to 10.0 in steps of 0.25; the spinner adapter is built from this
     * same array, so positions and indexes line up.
     */
    internal var milk_quantity = arrayOf(
        "0.25",
        "0.50",
        "0.75",
        "1.0",
        "1.25",
        "1.50",
        "1.75",
        "2.0",
        "2.25",
        "2.50",
        "2.75",
        "3.0",
        "3.25",
        "3.50",
        "3.75",
        "4.0",
        "4.25",
        "4.50",
        "4.75",
        "5.0",
        "5.25",
        "5.50",
        "5.75",
        "6.0",
        "6.25",
        "6.50",
        "6.75",
        "7.0",
        "7.25",
        "7.50",
        "7.75",
        "8.0",
        "8.25",
        "8.50",
        "8.75",
        "9.0",
        "9.25",
        "9.50",
        "9.75",
        "10.0"
    )
    var scheduler: ScheduledExecutorService? = null

    /**
     * Every lateinit view is assigned here, and reading one before this runs throws
     * UninitializedPropertyAccessException.
     */
    override fun initComponents() {
        mToolbar = findViewById(R.id.toolbar)
        linearLayout = findViewById(R.id.linear)
        name = findViewById(R.id.et_name)
        date = findViewById(R.id.et_date)
        radio = findViewById(R.id.rb_buffalo)
        radio2 = findViewById(R.id.rb_cow)
        rate = findViewById(R.id.et_rate)
        getData = findViewById(R.id.tv_get_data)
        milk_type = findViewById(R.id.rg_milk_type)
        quantity = findViewById(R.id.sp_quantity)
        contact_list = findViewById(R.id.iv_contacts_name)
        save = findViewById(R.id.btn_save)
        time = findViewById(R.id.tv_time)
        save.setTypeface(FontType.setCoconRegularFont(this))
        name.setTypeface(FontType.setGothic_book(this))
        date.setTypeface(FontType.setGothic_book(this))
        radio.setTypeface(FontType.setGothic_book(this))
        radio2.setTypeface(FontType.setGothic_book(this))
        rate.setTypeface(FontType.setGothic_book(this))

        // Must be bound before BannerAds runs, because BannerAds adds the banner into this frame.
        mBannerParentLayout = findViewById(R.id.banner_footer)

        var adManager = AdManager()
        var handler = Handler()
        val delay: Long = 1000
        // The interstitial load is posted 1000 ms later on the calling thread's looper, so
        // prepareAd below runs before it.
        var run = Runnable {
            Log.e("Call Run","--->")
            IronSource.loadInterstitial()
        }
        handler.postDelayed(run, delay)
        adManager.prepareAd(this)

        BannerAds()
    }

    override fun prepareView() {
        mToolbar!!.setTitle(R.string.milk_daily_dairy)
        mToolbar!!.setTitleTextColor(Color.WHITE)
        mToolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        changeToolbarFont(mToolbar!!)
        // The request is only made on API 23 and up, where contacts access is granted at run time
        // rather than at install.
        var permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = this.resources.getColor(R.color.color_milk_dark)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                checkPermission()
            }

        }
        // Today's date is shown in the same dd/MM/yyyy pattern that validation and the save
        // listener parse back.
        val sdf = SimpleDateFormat("dd/MM/yyyy")
        date.setText(sdf.format(Date()))
        // Buffalo is checked by default, which matches radio being bound to rb_buffalo in
        // initComponents.
        milk_type.check(R.id.rb_buffalo)
        // Registering the listener copies each spinner selection, including the first entry, into
        // selected.
        quantity.onItemSelectedListener = this

        val aa = ArrayAdapter(this, android.R.layout.simple_spinner_item, milk_quantity)
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        quantity.adapter = aa

        // cal starts at the current moment, and the picker only changes its year, month and day.
        // Its time of day therefore stays the moment this line ran, and the save listener stores
        // that as the entry time.
        cal = Calendar.getInstance()
        val dateSetListener = object : DatePickerDialog.OnDateSetListener {
            // p1 is the year, p2 the zero-based month as Calendar.MONTH expects, and p3 the day of
            // month.
            override fun onDateSet(p0: DatePicker?, p1: Int, p2: Int, p3: Int) {
                cal.set(Calendar.YEAR, p1)
                cal.set(Calendar.MONTH, p2)
                cal.set(Calendar.DAY_OF_MONTH, p3)
                date.setText(sdf.format(cal.time))
            }
        }
        date.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The dialog opens on cal's date, so reopening it shows the last date picked
                // rather than today.
                DatePickerDialog(
                    this@MilkDailyDairyActivity,
                    R.style.DialogTheme,
                    dateSetListener,
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)
                ).show()
            }
        })
    }

    override fun setActionListener() {
        mToolbar!!.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        // One handler is shared by both the insert and the update listeners.
        var dbHandler = DBHandler(this)
        contact_list.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // If the permission is missing, checkPermission only raises the prompt and returns
                // false, so the user has to tap again after granting it.
                if (checkPermission()) {
                    val contactPickerIntent = Intent(
                        Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI
                    )
                    startActivityForResult(contactPickerIntent, 1)
                }
            }

        })

        // radio follows the checked button, and both save paths store radio.text as the milk type.
        milk_type.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                radio = findViewById(checkedId)
            }
        })

        save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The date is converted before validation runs. A day-first entry becomes
                // year-first with zero padding, so stored strings sort as text in date order.
                val dateStr = date.text.toString()
                val inputFormat = SimpleDateFormat("dd/MM/yyyy") // users format
                val outputFormat = SimpleDateFormat("yyyy/MM/dd", Locale.US) // output format
                val date = inputFormat.parse(dateStr)
                val outputDateStr = outputFormat.format(date)
                val sdf = SimpleDateFormat("HH:mm:ss" ,Locale.US);
                // Formats cal's time of day, which is fixed when prepareView runs, not the time of
                // the click.
                time.text = sdf.format(cal.time)
                if (validation()) {
                    val milkCustomerDataModel = MilkCustomerDataModel()
                    milkCustomerDataModel.name = name.text.toString()
                    milkCustomerDataModel.date = outputDateStr
                    milkCustomerDataModel.rate = rate.text.toString().toDouble()
                    milkCustomerDataModel.time = sdf.format(cal.time)
                    milkCustomerDataModel.type = radio.text.toString()
                    milkCustomerDataModel.quantity  = selected
                    // For example, a rate of 50 and the spinner entry 1.50 give a total of 75.0.
                    milkCustomerDataModel.total =milkCustomerDataModel.rate * milkCustomerDataModel.quantity
                    // When the insert returns false nothing is shown and the form stays open.
                    val isInserted = dbHandler.addMilkUser(milkCustomerDataModel)
                    if (isInserted) {
                        Toast.makeText(this@MilkDailyDairyActivity, "Saved Successfully", Toast.LENGTH_LONG).show()
                        finish()
                    }
                }

            }
        })

        // Update mode needs this extra to equal "update". Its listener replaces the insert
        // listener set above, so only one save path is live.
        str_update = intent.getStringExtra("update")
        if (str_update == "update") {
            val id = intent.getStringExtra("id")
            val name_model = intent.getStringExtra("str_name")
            val rate_model = intent.getStringExtra("rate")
            val date_model = intent.getStringExtra("str_date")
            val str_time = intent.getStringExtra("str_time")
            // Rebuilds the spinner adapter and selects the stored quantity, which sets selected
            // through onItemSelected.
            setRadioAndSpinner()
            // Stored dates are year-first; they are turned into the day-first form for display and
            // back again when updating.
            val fromFormat = SimpleDateFormat("yyyy/MM/dd", Locale.US)
            val toFormat = SimpleDateFormat("dd/MM/yyyy")
            val parsedDate = fromFormat.parse(date_model)
            val formattedDate = toFormat.format(parsedDate)
            name.setText(name_model)
            save.setText("update")
            date.setText(formattedDate)
            // The stored time is shown as is and written back from this text, unlike an insert,
            // which takes it from cal.
            time.setText(str_time)
            rate.setText(rate_model)
            save.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!validation()) return
                    // The total is recomputed from the current rate and quantity, not taken from
                    // the extras.
                    val total = rate.text.toString().toDouble() * selected
                    val isUpdate = dbHandler.updatesinglerow(
                        Integer.parseInt(id),
                        selected,
                        fromFormat.format(toFormat.parse(date.text.toString())),
                        radio.text.toString(),
                        time.text.toString() ,
                        rate.text.toString().toDouble(),
                        total
                    )
                    if (isUpdate) {
                        Toast.makeText(this@MilkDailyDairyActivity, "Update Successfully", Toast.LENGTH_LONG).show()
                        finish()
                    }
                }

            })
        }
    }

    override fun setLayout(): Int = R.layout.activity_milk_daily_dairy
    /**
     * Any RESULT_OK is treated as a contact pick whatever the request code, and the contact's
     * display name goes into the name field.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (resultCode == RESULT_OK) {
            val contactData: Uri? = if (data != null) data.getData() else null
            val c = contentResolver.query(contactData!!, null, null, null, null)!!
            if (c.moveToFirst()) {
                var num = ""
                var mail = ""
                if (c.moveToFirst()) {
                    val contactName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                    val id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID))
                    val hasPhone =
                        c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                    var bhasPhone = false
                    // HAS_PHONE_NUMBER holds "1" when the contact has at least one number, and
                    // only then is the phone table queried.
                    if (hasPhone.equals("1", ignoreCase = true))
                        bhasPhone = true
                    if (bhasPhone) {
                        val cursorPhone =
                            contentResolver.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                arrayOf(id ?: ""),
                                null
                            )!!
                        // Each row overwrites num, so the last number returned wins; the same
                        // holds for mail below. Both are only logged.
                        while (cursorPhone.moveToNext()) {
                            num = cursorPhone.getString(
                                cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                            )
                        }

                        cursorPhone.close()
                    }

                    // Read email
                    val cursorEmail = contentResolver.query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                        arrayOf(id ?: ""),
                        null
                    )!!
                    while (cursorEmail.moveToNext()) {
                        mail =
                                cursorEmail.getString(cursorEmail.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA))
                    }

                    cursorEmail.close()

                    name.setText(contactName)

                    Log.d("curs", contactName + " num" + num + " mail" + mail)
                    super.onActivityResult(requestCode, resultCode, data)


                }

            }
            c.close()
        }
    }

    /**
     * Returns true only when READ_CONTACTS is already granted. Otherwise it sends the request with
     * code 100 and returns false at once, without waiting for the answer.
     */
    fun checkPermission(): Boolean {
        return if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_CONTACTS),
                PERMISSIONS_REQUEST_READ_CONTACTS
            )

            false
        } else {

            true
        }
    }

    /**
     * The granted branch does nothing. An empty grantResults, as when the prompt is cancelled,
     * counts as a denial and shows the toast.
     */
    @RequiresApi(api = 23)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            PERMISSIONS_REQUEST_READ_CONTACTS -> {
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(
                        this,
                        "You must give permissions to use this app.",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        }
    }

    companion object {
        /**
         * Request code shared by checkPermission and onRequestPermissionsResult; the setter is
         * private, so only this class can change it.
         */
        var PERMISSIONS_REQUEST_READ_CONTACTS = 100
            private set
    }

    /**
     * Tests run in order, and the first failure shows its snackbar and returns false. A true
     * result means every check passed.
     */
    fun validation(): Boolean {
        var check = false
        val spf = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        if (name.text.toString().equals("")) {
            val snackbar =
                Snackbar.make(linearLayout, "You must enter name", Snackbar.LENGTH_LONG)
            snackbar.show()
        } else if (quantity.equals("")) {
            val snackbar =
                Snackbar.make(linearLayout, "You must enter quality", Snackbar.LENGTH_LONG)
            snackbar.show()
        } else if (milk_type.checkedRadioButtonId==-1) {
            val snackbar =
                Snackbar.make(linearLayout, "you must enter milk type", Snackbar.LENGTH_LONG)
            snackbar.show()
        } else if (rate.text.toString().equals("")) {
            val snackbar =
                Snackbar.make(linearLayout, "You must enter rate", Snackbar.LENGTH_LONG)
            snackbar.show()
        } else if ((rate.text.toString().toDoubleOrNull() ?: 0.0) == 0.0) {
            val snackbar =
                Snackbar.make(
                    linearLayout,
                    "Rate must be greater than 0",
                    Snackbar.LENGTH_LONG
                )
            snackbar.show()
        } else if (spf.parse(date.text.toString()) > spf.parse(spf.format(Date()))) {
            // Dates after today are rejected
            val snackbar =
                Snackbar.make(linearLayout, "Enter valid date", Snackbar.LENGTH_LONG)
            snackbar.show()
        } else {
            check = true
        }
        return check
    }

    /**
     * Fills the radio group and spinner from the extras in update mode. A type other than the two
     * exact labels leaves the current check alone.
     */
    fun setRadioAndSpinner() {
        val milk =  intent.getStringExtra("str_quantity")
        val str_typeMilk = intent.getStringExtra("type")
        if (str_typeMilk == "Cow Milk") {
            val rb = findViewById<RadioButton>(R.id.rb_cow)
            rb.isChecked = true
        } else if (str_typeMilk == "Buffalo Milk") {
            val rb = findViewById<RadioButton>(R.id.rb_buffalo)
            rb.isChecked = true
        }

        // The same adapter setup as in prepareView is repeated here, so the spinner is filled
        // before the selection is applied.
        val aa = ArrayAdapter(this, android.R.layout.simple_spinner_item, milk_quantity)
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        quantity.adapter = aa
        if (milk != null) {
            // Matched by value, so a stored "1.5" selects the entry "1.50".
            val spinnerPosition = milk_quantity.indexOfFirst { it.toDouble() == milk.toDouble() }
            quantity.setSelection(spinnerPosition)
        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The adapter is built from milk_quantity, so a spinner position indexes the same array.
        // For example, position 4 gives 1.25. selected stays 0.0 until the spinner reports a
        // selection.
        selected = ( milk_quantity[position]) .toDouble()
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {
    }

    /**
     * IronSource is told about each resume and pause so it can follow the activity lifecycle.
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
     * Initialises IronSource for banners with AdManager's key and puts a standard banner at index
     * 0 of the footer frame.
     */
    fun BannerAds(){
        var adManager = AdManager()

        IronSource.init(this, adManager.APP_KEY, IronSource.AD_UNIT.BANNER)

        mIronSourceBannerLayout  = IronSource.createBanner(this, ISBannerSize.BANNER);
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        mBannerParentLayout!!.addView(mIronSourceBannerLayout, 0, layoutParams)
        // The listener is attached before loadBanner so the load callbacks reach it.
        mIronSourceBannerLayout!!.bannerListener = object : BannerListener {
            override fun onBannerAdLoaded() {
                Log.e("add", "load add")
            }

            override fun onBannerAdLoadFailed(error: IronSourceError) {
                Log.e("add fail", "load add fail")
                // Clearing the footer removes the empty banner view when no ad loads.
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
        // The request starts only after the banner is in the layout and has its listener.
        IronSource.loadBanner(mIronSourceBannerLayout)
    }

    /**
     * The banner is destroyed before super.onDestroy runs.
     */
    override fun onDestroy() {
        IronSource.destroyBanner(mIronSourceBannerLayout)
        super.onDestroy()
    }

    /**
     * Finds the toolbar's title TextView by matching its text to toolbar.title, so it has to run
     * after setTitle. It gives that view the Cocon font from assets and stops at the first match.
     */
    fun changeToolbarFont(toolbar: Toolbar) {
        val childCount = toolbar.childCount
        for (i in 0 until childCount) {
            val view = toolbar.getChildAt(i)
            if (view is TextView) {
                if (view.text == toolbar.title) {
                    view.typeface = Typeface.createFromAsset(
                        view.context.assets,
                        "fonts/CoconRegular.ttf"
                    )
                    break
                }
            }
        }
    }
}
