/*
 * Lets the user pick a customer from a spinner and export that customer's tea and coffee records
 * to a CSV file on external storage, after an internet check and a rewarded video. The setLayout,
 * initComponents, prepareView and setActionListener overrides bind the views, start a footer
 * banner, fill the spinner from DBHandler, request write permission and wire the buttons. Two
 * fields carry state between callbacks: the spinner callback stores the chosen name in
 * selected_name, and the video-close callback sets watch_video. The export button reads both
 * before exportCSV runs. exportCSV sums quantities and amounts per type with SQL, writes one row
 * per bill record, then adds a summary line.
 */
package com.mitetra.android.dailyexpenses.activity

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.support.annotation.RequiresApi
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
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

class TeaExcelBillActivity : BaseActivity(), AdapterView.OnItemSelectedListener, RewardedVideoListener {

    /**
     * position indexes labels directly because labels is the same list handed to the adapter in
     * loadSpinnerData.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        selected_name = labels[position]
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    private var mToolbar: Toolbar? = null
    /**
     * Customer names from getTeaAllcustomer; it is lateinit, so it must be assigned before
     * loadSpinnerData builds the adapter from it.
     */
    lateinit var labels: List<String>
    lateinit var generate_bill: Button
    lateinit var customer_name: Spinner
    private var mBannerParentLayout: FrameLayout? = null
    /**
     * Created in BannerAds and released in onDestroy.
     */
    var mIronSourceBannerLayout: IronSourceBannerLayout? = null

    override fun setLayout(): Int {
        return R.layout.activity_tea_excel_bill
    }
    override fun initComponents() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // statusBarColor exists only from Lollipop on, hence the version guard.
            window.statusBarColor = resources.getColor(R.color.color_tea_dark)
        }
        mToolbar = findViewById(R.id.toolbar)
        mToolbar!!.setTitle(R.string.milk_in_excel)
        mToolbar!!.setTitleTextColor(Color.WHITE)
        mToolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        customer_name = findViewById(R.id.sp_name)
        generate_bill = findViewById(R.id.btn_generate_bill)
        mBannerParentLayout = findViewById(R.id.banner_footer)
        generate_bill.setTypeface(FontType.setCoconRegularFont(this))
        // BannerAds adds its view to mBannerParentLayout, so it has to run after that field is
        // assigned on the line above.
        BannerAds()
        // Runs after setTitle because changeToolbarFont finds the title view by comparing each
        // child's text with toolbar.title.
        changeToolbarFont(mToolbar!!)
    }
    /**
     * Walks the toolbar's direct children and gives the first TextView whose text equals the title
     * the Cocon font, then stops. If no child matches, nothing changes. The font asset is loaded
     * again on each call.
     */
    fun changeToolbarFont(toolbar: Toolbar) {
        for (i in 0 until toolbar.childCount) {
            val view = toolbar.getChildAt(i)
            if (view is TextView) {
                if (view.text == toolbar.title) {
                    view.setTypeface(
                            Typeface.createFromAsset(
                                    view.context.assets,
                                    "fonts/CoconRegular.ttf"
                            )
                    )
                    break
                }
            }
        }
    }
    override fun prepareView() {
        // labels is loaded before loadSpinnerData, which depends on it.
        val dbHandler = DBHandler(applicationContext)
        labels = dbHandler.getTeaAllcustomer()
        customer_name = findViewById(R.id.sp_name)
        generate_bill = findViewById(R.id.btn_generate_bill)
        loadSpinnerData()


        val hasWRITEPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)



        // Below Marshmallow the storage permission is granted at install, so a runtime request is
        // made only on M and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasWRITEPermission != PackageManager.PERMISSION_GRANTED) {
                checkPermission()
            }
        }

    }

    override fun setActionListener() {
        mToolbar!!.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        generate_bill.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Checks in order: network first, then whether a video was watched, then
                // permission, then a selected name. Each failed check stops the export, and the
                // user has to tap again.
                if (NetworkReachability.isNetworkAvailable()) {
                    // A rewarded video has to be watched before the bill can be exported
                    if (watch_video == "") {

                        prepareVideo()
                    } else {
                        // checkPermission returns false right after issuing a request, so the
                        // first tap without permission exports nothing, even if the user grants
                        // it.
                        if (checkPermission()) {
                            // selected_name stays empty when the spinner has no customers, because
                            // onItemSelected never fires.
                            if (selected_name != "") {
                                exportCSV()
                            } else {
                                Toast.makeText(this@TeaExcelBillActivity, "Not found any record", Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                } else {
                    Toast.makeText(this@TeaExcelBillActivity, "No Internet Connection", Toast.LENGTH_LONG).show()
                }
            }

        })

    }

    /**
     * Empty until onRewardedVideoAdClosed sets it. Nothing resets it, so after one closed video,
     * later taps in this activity instance export directly.
     */
    var watch_video = ""
    fun exportCSV() {
        // Slashes are replaced so the customer name cannot add path segments to the file path.
        var fileName = selected_name.replace('/', '_')

        val root = Environment.getExternalStorageDirectory()
        val path = root.absolutePath + "/daily_expensive/Tea_dairy"
        val folder = File(path)
        var success = false
        if (!folder.exists()) {
            // The mkdirs result is only printed. success stays false when the folder already
            // exists.
            success = folder.mkdirs()
        }
        println("" + success)
        // The file name is the sanitized name followed directly by a timestamp in dd-MM-yyyy
        // HHmmss form, with no separator between them. Exports a second apart get distinct files.
        val csvFile = folder.toString() + "/" +fileName + SimpleDateFormat("dd-MM-yyyy HHmmss").format(Date()) + ".csv"
        // If the file cannot be opened, the stack trace is printed and the method returns without
        // a toast.
        val fw = try { FileWriter(csvFile) } catch (e: IOException) { e.printStackTrace(); return }
        var total_quantity_tea = 0
        var total_tea = 0
        var total_quantity_coffee = 0
        var total_coffee = 0
        val typetea: String = "Tea"
        val typecoffee: String = "Coffee"
        val dbHandler = DBHandler(applicationContext)
        val database = dbHandler.writableDatabase
        // The customer name is bound as an argument, while the type is inlined as the literal
        // 'Tea'. SUM over no matching rows still returns one row, with NULL.
        val quantity_tea = "SELECT SUM(" + DBHandler.TEA_QUANTITY + ") as TotalTeaQuantity FROM " + DBHandler.TABLE_TEA + "  WHERE " + DBHandler.TEA_NAME + "= ? AND " + DBHandler.TYPE + "='" + typetea + "'"
        val quantity_tsql = database.rawQuery(quantity_tea, arrayOf(selected_name))
        if (quantity_tsql.moveToFirst()) {
            total_quantity_tea = quantity_tsql.getInt(quantity_tsql.getColumnIndex("TotalTeaQuantity"))
        }
        quantity_tsql.close()

        val quantity_coffee = "SELECT SUM(" + DBHandler.TEA_QUANTITY + ") as TotalCoffeeQuantity FROM " + DBHandler.TABLE_TEA + "  WHERE " + DBHandler.TEA_NAME + "= ? AND " + DBHandler.TYPE + "='" + typecoffee + "'"
        val quantity_coffeesql = database.rawQuery(quantity_coffee, arrayOf(selected_name))
        if (quantity_coffeesql.moveToFirst()) {
            total_quantity_coffee = quantity_coffeesql.getInt(quantity_coffeesql.getColumnIndex("TotalCoffeeQuantity"))
        }
        quantity_coffeesql.close()
        // For example, 12 teas and 5 coffees give a total quantity of 17.
        val total_quantity = total_quantity_tea + total_quantity_coffee

        // The same pattern applied to TEA_TOTAL amounts. Both cursors are opened before either is
        // read, and both are closed after.
        val total_rs_tea = "SELECT SUM(" + DBHandler.TEA_TOTAL + ") as TotalTea FROM " + DBHandler.TABLE_TEA + "  WHERE  "  + DBHandler.TEA_NAME + "= ? AND " + DBHandler.TYPE + "='" + typetea + "'"
        val total_rs_tea_sql = database.rawQuery(total_rs_tea, arrayOf(selected_name))
        val total_rs_coffee = "SELECT SUM(" + DBHandler.TEA_TOTAL + ") as TotalCoffee FROM " + DBHandler.TABLE_TEA + "  WHERE  "  + DBHandler.TEA_NAME + "= ? AND " + DBHandler.TYPE + "='" + typecoffee + "'"
        val total_rs_coffee_sql = database.rawQuery(total_rs_coffee, arrayOf(selected_name))

        if (total_rs_tea_sql.moveToFirst()) {
            total_tea = total_rs_tea_sql.getInt(total_rs_tea_sql.getColumnIndex("TotalTea"))
        }
        if (total_rs_coffee_sql.moveToFirst()) {
            total_coffee = total_rs_coffee_sql.getInt(total_rs_coffee_sql.getColumnIndex("TotalCoffee"))
        }
        total_rs_tea_sql.close()
        total_rs_coffee_sql.close()

        // For example, 120 Rs of tea plus 75 Rs of coffee gives a bill of 195.
        val bill =  total_tea + total_coffee
        try {
            val res = dbHandler.getTeaNamebills(selected_name)
            // Writes the header row. Each header and data row ends with a comma before the
            // newline, so every row has an empty seventh column.
            fw.append("Name")
            fw.append(',')
            fw.append("Date")
            fw.append(',')
            fw.append("Quantity")
            fw.append(',')
            fw.append("Type")
            fw.append(',')
            fw.append("Rate")
            fw.append(',')
            fw.append("Total")
            fw.append(',')
            fw.append(('\n'))
            // The loop reads the columns "name", "date", "time", "quantity", "type", "rate" and
            // "total" from the cursor returned by getTeaNamebills. Date and time share one cell,
            // joined by " : ".
            if (res!!.moveToFirst()) {
                do {
                    fw.append(res.getString(res.getColumnIndex("name")))
                    fw.append(',')
                    fw.append(res.getString(res.getColumnIndex("date")) + " : " + res.getString(res.getColumnIndex("time")))
                    fw.append(',')
                    fw.append(res.getString(res.getColumnIndex("quantity")))
                    fw.append(',')
                    fw.append(res.getString(res.getColumnIndex("type")))
                    fw.append(',')
                    fw.append(res.getString(res.getColumnIndex("rate")))
                    fw.append(',')
                    fw.append(res.getString(res.getColumnIndex("total")))
                    fw.append(',')
                    fw.append(('\n'))
                } while (res.moveToNext())
            }

            if (!res.isClosed) {
                res.close()
            }
            // The summary line follows the last row and holds commas only where a customer name
            // does, so it lands in the first column of its own row.
            val msgBill = "Dear $selected_name Your Total Tea bill is : $total_tea Rs for  $total_quantity_tea Tea. Your Total Coffee bill is : $total_coffee Rs for  $total_quantity_coffee Coffee.Your Total bill is :::::::::::: $bill Rs for  $total_quantity thank you"
            fw.append(msgBill)
            Toast.makeText(this, "file successfully created in TEA_DAIRY folder ", Toast.LENGTH_LONG).show()
            fw.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns true only when write access is already granted. Otherwise it issues the request
     * under code 101 and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    fun checkPermission(): Boolean {

        val writeExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    101
            )
            return false
        }

        return true
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        // Only request code 101 is handled. A denial shows a toast, and a grant does nothing
        // further, so the user taps the export button again.
        when (requestCode) {
            101 -> {
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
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

    private fun loadSpinnerData() {
        // Once the adapter has items, the spinner reports its initial selection at position 0.
        // That sets selected_name to the first customer without any user action.
        customer_name.setOnItemSelectedListener(this)
        val dataAdapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        customer_name.setAdapter(dataAdapter)
    }

    /**
     * Empty until the spinner reports a selection. The export button treats empty as no record.
     */
    var selected_name: String = ""


    fun startIronSourceInitTask() {

        // doInBackground runs off the main thread to fetch the advertiser id. onPostExecute then
        // initializes the SDK on the main thread, using FALLBACK_USER_ID when the id comes back
        // empty.
        object : AsyncTask<Void, Void, String>() {
            override fun doInBackground(vararg params: Void): String {
                return IronSource.getAdvertiserId(this@TeaExcelBillActivity)
            }

            override fun onPostExecute(advertisingId: String) {
                val adManager = AdManager()
                val userId = if (TextUtils.isEmpty(advertisingId))
                    adManager.FALLBACK_USER_ID
                else
                    advertisingId
                val appKey = adManager.APP_KEY
                initIronSource(appKey, userId)
            }

        }.execute()
    }

    /**
     * The init task is asynchronous, so the availability check below runs before this call's
     * initIronSource. A video shows only if one is already available, and otherwise the user taps
     * again.
     */
    fun prepareVideo() {
        IronSource.shouldTrackNetworkState(this, true)

        // initialize Rewarded Video
        startIronSourceInitTask()

        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
        }

    }
    fun initIronSource(app_key: String, advertisingId: String) {
        // Be sure to set the RewardedVideoListener before Initializing the SDK
        IronSource.setRewardedVideoListener(this)

        // Set user id for the RewardedVideo product
        IronSource.setUserId(advertisingId)

        // Initialize the SDK with the app key
        IronSource.init(this, app_key)
    }

    override fun onRewardedVideoAdClosed() {
        // Closing the ad counts as watched whether or not onRewardedVideoAdRewarded fired, since
        // that callback is empty.
        watch_video = "watched"
    }

    override fun onRewardedVideoAvailabilityChanged(available: Boolean) {}

    override fun onRewardedVideoAdStarted() {}

    override fun onRewardedVideoAdEnded() {}

    override fun onRewardedVideoAdRewarded(placement: Placement?) {}

    override fun onRewardedVideoAdShowFailed(error: IronSourceError?) {}

    override fun onRewardedVideoAdOpened() {}

    override fun onRewardedVideoAdClicked(placement: Placement?) {}

    override fun onResume() {
        // The activity's resume and pause are forwarded to the IronSource SDK.
        super.onResume()
        IronSource.onResume(this);
    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this);
    }

    /**
     * Initializes the SDK for the banner unit, creates a standard banner, and inserts it at index
     * 0 of the footer at full width. mBannerParentLayout must already be assigned.
     */
    fun BannerAds() {
        val adManager = AdManager()
        IronSource.init(this, adManager.APP_KEY, IronSource.AD_UNIT.BANNER)
        // Create the banner
        mIronSourceBannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER)
        // Specify the LayoutParams
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Add the banner to the parent layout
        mBannerParentLayout!!.addView(mIronSourceBannerLayout, 0, layoutParams)
        // Banner Listener
        mIronSourceBannerLayout!!.setBannerListener(object : BannerListener {
            override fun onBannerAdLoaded() {
                Log.e("add", "load add")
            }

            override fun onBannerAdLoadFailed(ironSourceError: IronSourceError) {
                Log.e("add fail", "load add fail")
                // On a load failure the footer is emptied, so the empty banner view is not left in
                // the layout.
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
        // The banner created in BannerAds is destroyed before the activity itself is torn down.
        IronSource.destroyBanner(mIronSourceBannerLayout)
        super.onDestroy()
    }
}
