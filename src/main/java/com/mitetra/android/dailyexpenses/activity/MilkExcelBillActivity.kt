/*
 * Exports one customer's milk records from the local database to a CSV file on external storage.
 * Each export is unlocked by a rewarded video. The customer spinner is filled from DBHandler, and
 * each selection copies the chosen label into selected_name. The button first requires
 * NetworkReachability to report a connection. While watch_video is empty, a click starts the video
 * flow. Once the rewarded-video close callback has set watch_video, a later click checks write
 * permission and a non-empty selected_name before exportCSV runs. An IronSource banner sits in the
 * footer, and the lifecycle callbacks forward resume, pause and destroy to the SDK.
 */
package com.mitetra.android.dailyexpenses.activity

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.support.annotation.RequiresApi
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.BannerListener
import com.ironsource.mediationsdk.sdk.RewardedVideoListener
import com.mitetra.android.dailyexpenses.R
import com.mitetra.android.dailyexpenses.database.DBHandler
import com.mitetra.android.dailyexpenses.utils.AdManager
import com.mitetra.android.dailyexpenses.utils.FontType
import com.mitetra.android.dailyexpenses.utils.NetworkReachability

import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class MilkExcelBillActivity : BaseActivity(), AdapterView.OnItemSelectedListener, RewardedVideoListener {
    private var mToolbar: Toolbar? = null
    lateinit var customer_name: Spinner
    lateinit var text: TextView
    lateinit var generate_bill: Button
    lateinit var labels: List<String>
    var mIronSourceBannerLayout: IronSourceBannerLayout? = null
    private var mPlacement: Placement? = null
    /**
     * Empty until onRewardedVideoAdClosed sets it; any non-empty value switches the button from
     * playing a video to exporting.
     */
    var watch_video = ""
    /**
     * Stays empty when the customer list is empty, because the spinner then never reports a
     * selection; the button answers that case with a toast.
     */
    var selected_name = ""
    private var mBannerParentLayout: FrameLayout? = null
    override fun setLayout(): Int {
        return R.layout.activity_milk_excel_bill
    }

    override fun initComponents() {
        mToolbar = findViewById(R.id.toolbar)
        mToolbar!!.setTitle(R.string.milk_in_excel)
        mToolbar!!.setTitleTextColor(Color.WHITE)
        mToolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        customer_name = findViewById(R.id.sp_name)
        text = findViewById(R.id.text)
        generate_bill = findViewById(R.id.btn_generate_bill)
        // The toolbar font is changed separately in changeToolbarFont, because Toolbar builds its
        // title TextView internally.
        generate_bill.setTypeface(FontType.setCoconRegularFont(this))
        mBannerParentLayout = findViewById(R.id.banner_footer)
        changeToolbarFont(mToolbar!!)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window.statusBarColor exists only from Lollipop, hence the version guard.
            window.statusBarColor = resources.getColor(R.color.color_milk_dark)
        }
        BannerAds()

    }

    /**
     * Finds the TextView whose text equals the toolbar title and gives it the asset font, stopping
     * at the first match. The title must already be set, as initComponents does, or nothing
     * matches and nothing changes.
     */
    fun changeToolbarFont(toolbar: Toolbar) {
        val count = toolbar.childCount
        for (i in 0 until count) {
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
        val db = DBHandler(applicationContext)
        // The spinner adapter below is built from this same list, so a spinner position indexes
        // labels directly in onItemSelected.
        labels = db.getAllcustomer()
        customer_name = findViewById(R.id.sp_name)
        generate_bill = findViewById(R.id.btn_generate_bill)
        loadSpinnerData()
        // On Marshmallow and later, the write permission is requested as soon as the screen is
        // prepared, so it is usually granted before the first export.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionCheck = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                checkPermission()
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun setActionListener() {
        mToolbar!!.setNavigationOnClickListener {finish() }
        generate_bill.setOnClickListener {
            if (NetworkReachability.isNetworkAvailable()) {
                // The first click only starts the video; the export needs a second click after the
                // video has been closed.
                if (watch_video == "") {
                    prepareVideo()
                } else {
                    // When permission is missing, checkPermission fires the request and returns
                    // false, so this click ends here and the user must press again after granting.
                    if (checkPermission()) {
                        if (selected_name != "") {
                            exportCSV()
                        } else {
                            Toast.makeText(this, "Not found any record", Toast.LENGTH_LONG).show()
                        }
                    }
                }
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show()
            }
        }


    }

    fun startIronSourceInitTask() {
        // Fetches the advertiser id off the main thread. onPostExecute then runs on the main
        // thread, where the SDK setup calls are made.
        object : AsyncTask<Void?, Void?, String?>() {
            override fun doInBackground(vararg params: Void?): String? {
                return IronSource.getAdvertiserId(this@MilkExcelBillActivity)
            }

            override fun onPostExecute(advertisingId: String?) {
                var userId = advertisingId
                val mAdManager = AdManager()
                // TextUtils.isEmpty treats both null and "" as missing, so userId is never null
                // when it is passed on below.
                if (TextUtils.isEmpty(advertisingId)) {
                    // no advertising id available, use the fallback id
                    userId = mAdManager.FALLBACK_USER_ID
                }
                initIronSource(mAdManager.APP_KEY, userId!!)
            }
        }.execute()
    }

    /**
     * Init is asynchronous, so the availability check here runs before that init completes and
     * shows a video only if one is already available.
     */
    fun prepareVideo() {
        IronSource.shouldTrackNetworkState(this, true)
        // Be sure to call init before requesting a rewarded video.
        startIronSourceInitTask()
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo()
        }
    }

    fun initIronSource(app_key: String, advertisingId: String) {

        // Setting the rewardedVideoListener.
        // This listener informs on different ad availability, starts, finishes, credits amount,
        // and any other rewarded video experience
        IronSource.setRewardedVideoListener(this)

        // Setting your user id will enable you to distinguish your users ironSource.
        IronSource.setUserId(advertisingId)

        // Init must be called to initilize the SDK, the app key should come from the dashboard.
        IronSource.init(this, app_key)
    }

    /**
     * Builds a CSV in the daily_expensive/Milk_dairy folder with a header row, one row per bill of
     * selected_name, and a closing total sentence.
     */
    fun exportCSV() {
        val extstore = Environment.getExternalStorageDirectory()
        val path = extstore.absolutePath + "/daily_expensive/Milk_dairy"
        val folder = File(path)
        var success = false
        // mkdirs runs only when the folder is missing, so success stays false when the folder
        // already exists.
        if (!folder.exists()) {
            success = folder.mkdirs()
        }
        println("" + success)
        // Slashes in the name would create sub-paths, so they become underscores. For example,
        // "A/B" yields "A_B" followed directly by a timestamp in the form dd-MM-yyyy HHmmss, then
        // ".csv".
        val filename = folder.toString() + "/" + selected_name.replace('/', '_') + SimpleDateFormat("dd-MM-yyyy HHmmss").format(Date()) + ".csv"
        // If the file cannot be opened, the stack trace is printed and the method returns without
        // a toast.
        val fw = try { FileWriter(filename) } catch (e: IOException) { e.printStackTrace(); return }
        val db = DBHandler(applicationContext)
        var totalquantity: Double
        var totalamount: Int
        // Sums the quantity of every milk row for this customer. The name is bound as a parameter,
        // so quotes in it do not alter the SQL.
        val cursor = db.writableDatabase.rawQuery("SELECT SUM(" + DBHandler.QUANTITY + ") as Totalquantity FROM " + DBHandler.TABLE_MILK + "  WHERE " + DBHandler.NAME + "= ?", arrayOf(selected_name))
        if (cursor.moveToFirst()) {
            // The else branch covers a cursor with no row, leaving the total at zero.
            totalquantity = cursor.getDouble(cursor.getColumnIndex("Totalquantity"))
        } else totalquantity = 0.0
        cursor.close()
        // This query sums the amount column but reuses the alias Totalquantity, which is why the
        // lookup below asks for that name.
        val cursor1 = db.writableDatabase.rawQuery("SELECT SUM(" + DBHandler.TOTAL + ") as Totalquantity FROM " + DBHandler.TABLE_MILK + "  WHERE  " + DBHandler.NAME + "= ?", arrayOf(selected_name))
        if (cursor1.moveToFirst()) {
            totalamount = cursor1.getInt(cursor1.getColumnIndex("Totalquantity"))
        } else
            totalamount = 0
        cursor1.close()
        try {

            // The column reads below use the literal names name, date, time, quantity, type, rate
            // and total, so they must match what getnamebills returns.
            val cur = db.getnamebills(selected_name)
            fw.append("Name")
            fw.append(',')
            fw.append("Date")
            fw.append(',')
            fw.append("Quantity")
            fw.append(',')
            fw.append("Milk type")
            fw.append(',')
            fw.append("Rate")
            fw.append(',')
            fw.append("Total")
            // Every line, header included, ends with a comma before the newline, so each record
            // carries an empty seventh field.
            fw.append(',')
            fw.append('\n')

            if (cur!!.moveToFirst()) {
                do {
                    val name = cur.getString(cur.getColumnIndex("name"))
                    val date = cur.getString(cur.getColumnIndex("date"))
                    val time = cur.getString(cur.getColumnIndex("time"))
                    val quantity = cur.getString(cur.getColumnIndex("quantity"))
                    val type = cur.getString(cur.getColumnIndex("type"))
                    val rate = cur.getString(cur.getColumnIndex("rate"))
                    val total = cur.getString(cur.getColumnIndex("total"))
                    fw.append(name)
                    fw.append(',')
                    // Date and time share one cell, written as "date : time".
                    fw.append("$date : ")
                    fw.append(time)
                    fw.append(',')
                    fw.append(quantity)
                    fw.append(',')
                    fw.append(type)
                    fw.append(',')
                    fw.append(rate)
                    fw.append(',')
                    fw.append(total)
                    fw.append(',')
                    //ADD NEW LINE SEPARATOR
                    fw.append('\n')

                } while (cur.moveToNext())
            }
            if (!cur.isClosed)
                cur.close()
            // The summary line follows the last record and has no trailing newline.
            fw.append("Dear $selected_name Your Total bill is :::::::::::: $totalamount Rs for  $totalquantity lit thank you")
            Toast.makeText(this, "file successfully created in MILK_DAIRY folder ", Toast.LENGTH_LONG).show()
            fw.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns true only when the permission is already granted; otherwise it launches the system
     * request with code 101, which onRequestPermissionsResult matches.
     */
    fun checkPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(WRITE_EXTERNAL_STORAGE), 101)
            return false
        }
        return true
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 101) {
            // An empty result array is treated like a denial; a grant needs no action here because
            // the user simply presses the button again.
            if (grantResults.size <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "You must give permissions to use this app.", Toast.LENGTH_SHORT).show()
            }
        }
    }


    private fun loadSpinnerData() {
        // The listener is attached before the adapter, so the spinner's initial selection of
        // position 0 also reaches onItemSelected and fills selected_name.
        customer_name.onItemSelectedListener = this
        val dataAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, labels)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        customer_name.adapter = dataAdapter
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        selected_name = labels[position]
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onResume() {
        super.onResume()
        // IronSource needs these lifecycle calls to pause and resume its ad activity alongside
        // this screen.
        IronSource.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }

    override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
    }

    override fun onRewardedVideoAdOpened() {}


    /**
     * This runs on close whether or not onRewardedVideoAdRewarded fired, so closing the video is
     * enough to unlock the export.
     */
    override fun onRewardedVideoAdClosed() {
        //VIDEO CLOSED
        watch_video = "watched"
    }

    override fun onRewardedVideoAdStarted() {}

    override fun onRewardedVideoAdEnded() {}

    /**
     * Keeps the placement of the last reward.
     */
    override fun onRewardedVideoAdRewarded(placement: Placement?) {
        mPlacement = placement
    }

    override fun onRewardedVideoAdShowFailed(error: IronSourceError?) {}

    fun showRewardDialog(placement: Placement) {

        val builder = AlertDialog.Builder(this)
        builder.setPositiveButton("ok") { dialog, which ->
            dialog.dismiss()
        }
        builder.setTitle("rewardVideo")
        builder.setMessage(" " + placement.rewardAmount.toString() + " " + placement.rewardName.toString())
        builder.setCancelable(false)

        val dialog = builder.create()
        dialog.show()
    }

    override fun onRewardedVideoAdClicked(placement: Placement?) {
        //VIDEO CLICKED
    }

    /**
     * Initialises the SDK for the banner unit, inserts the banner at index 0 of the footer at full
     * width and wrap-content height, and then loads it.
     */
    fun BannerAds() {
        val mAdManager = AdManager()
        val appKey = mAdManager.APP_KEY
        IronSource.init(this, appKey, IronSource.AD_UNIT.BANNER)
        mIronSourceBannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER)
        val bannerLayoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        mBannerParentLayout!!.addView(mIronSourceBannerLayout, 0, bannerLayoutParams)

        mIronSourceBannerLayout!!.setBannerListener(object : BannerListener {
            override fun onBannerAdLoaded() {
                Log.e("add","load add")
            }

            override fun onBannerAdLoadFailed(ironSourceError: IronSourceError) {
                Log.e("add fail","load add fail")
                // Emptying the footer on failure leaves no blank banner space on screen.
                mBannerParentLayout!!.removeAllViews()
            }

            override fun onBannerAdClicked() {}
            override fun onBannerAdScreenPresented() {}
            override fun onBannerAdScreenDismissed() {}
            override fun onBannerAdLeftApplication() {}
        })
        IronSource.loadBanner(mIronSourceBannerLayout)
    }

    override fun onDestroy() {
        // The banner is released before super.onDestroy tears the activity down.
        IronSource.destroyBanner(mIronSourceBannerLayout)
        super.onDestroy()
    }
}
