/*
 * Lets the user pick a water customer and export that customer's water records, with bottle and
 * jug totals, to a CSV file on external storage. initComponents binds the views, styles the
 * toolbar and starts a banner ad. prepareView fills the spinner with customer names from
 * DBHandler, and the spinner callback keeps the choice in selected_name. The generate button needs
 * a network connection. Its first successful path plays a rewarded video, whose close callback
 * sets watch_video, and a later tap checks write permission and runs exportCSV.
 */
package com.mitetra.android.dailyexpenses.activity

import android.Manifest
import android.annotation.SuppressLint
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

/**
 * Implements the spinner listener to track the chosen customer and RewardedVideoListener so that
 * closing the ad unlocks the export.
 */
class WaterExcelBillActivity : BaseActivity(), AdapterView.OnItemSelectedListener, RewardedVideoListener {
    private var mToolbar: Toolbar? = null
    lateinit var customer_name: Spinner
    lateinit var labels: List<String>
    /**
     * Stays empty until the spinner reports a selection; the export click treats an empty name as
     * having no records.
     */
    var selected_name: String = ""
    lateinit var generate_bill: Button

    lateinit var text:TextView;

    override fun setLayout(): Int {
        return R.layout.activity_water_excel_bill
    }

    /**
     * Must run before setActionListener, which dereferences mToolbar with !!, and before BannerAds
     * uses mBannerParentLayout.
     */
    override fun initComponents() {
        // statusBarColor exists only from Lollipop on, so older devices keep the theme colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = resources.getColor(R.color.color_milk_dark);
        }
        mToolbar = findViewById(R.id.toolbar)
        mToolbar!!.setTitle(R.string.milk_in_excel)
        mToolbar!!.setTitleTextColor(Color.WHITE)
        mToolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        customer_name = findViewById<Spinner>(R.id.sp_name);
        generate_bill = findViewById<Button>(R.id.btn_generate_bill);
        mBannerParentLayout = findViewById(R.id.banner_footer)
        // Runs after setTitle because changeToolbarFont finds the title view by comparing its text
        // with the toolbar title.
        mToolbar!!.changeToolbarFont()
        generate_bill.setTypeface(FontType.setCoconRegularFont(this))
        BannerAds()

    }

    override fun prepareView() {

        val db = DBHandler(applicationContext)

        // labels must be set before loadSpinnerData, since both the adapter and onItemSelected
        // index into this same list.
        labels = db.getWaterAllcustomer()
        customer_name = findViewById<Spinner>(R.id.sp_name);
        generate_bill = findViewById<Button>(R.id.btn_generate_bill);
        loadSpinnerData()
        val hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Runtime permissions apply only from Marshmallow, so the request is made on open only
        // there. Older versions grant the permission at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            checkPermission()
        }

    }

    /**
     * Walks the toolbar's children and restyles only the first TextView whose text equals the
     * title. If none matches, nothing changes.
     */
    fun Toolbar.changeToolbarFont() {
        for (i in 0 until this.childCount) {
            val view = this.getChildAt(i)
            if (view is TextView) {
                if (view.getText() == this.title) {
                    view.typeface = Typeface.createFromAsset(view.context.assets, "fonts/CoconRegular.ttf")
                    break
                }
            }
        }
    }


    override fun setActionListener() {
        mToolbar!!.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // Order of gates: network first, then the video, then permission, then a non-empty
        // customer. A denied or pending permission ends the click, so the user must tap again
        // after granting.
        generate_bill.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (NetworkReachability.isNetworkAvailable()) {
                    // watch_video turns non-empty only in onRewardedVideoAdClosed, so each new
                    // activity instance requires the video again.
                    if (watch_video.equals("")) {
                        prepareVideo()
                    } else {
                        val hasPermission : Boolean = checkPermission()

                        if (hasPermission) {
                            if (selected_name != ""){
                                exportCSV()
                            }
                            else{
                                Toast.makeText(this@WaterExcelBillActivity, "Not found any record", Toast.LENGTH_LONG).show()

                            }



                        }
                    }
                } else {
                    Toast.makeText(this@WaterExcelBillActivity, "No Internet Connection", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * Opens the file, runs four SUM queries for bottle and jug quantity and amount, then writes a
     * header, one row per record and a closing summary line.
     */
    @Throws(IOException::class)
    fun exportCSV() {
        val folder = File(Environment.getExternalStorageDirectory().absolutePath + "/daily_expensive/Water_dairy")

        var success = false
        // mkdirs runs only for a missing folder, so success prints false whenever the folder
        // already exists.
        if (!folder.exists()) {
            success = folder.mkdirs()
        }
        println("" + success)
        // Slashes become underscores so the name cannot create subfolders, and the timestamp
        // follows the name with no separator: "A/B" gives "A_B" plus the formatted date and time
        // plus ".csv".
        val file = folder.toString() + "/" + selected_name.replace('/', '_') +  SimpleDateFormat("dd-MM-yyyy HHmmss").format(Date()) + ".csv"
        // If the writer cannot be opened, the method returns silently with no toast.
        val csvWrite = try { FileWriter(file) } catch (e: IOException) { e.printStackTrace(); return }
        val db = DBHandler(applicationContext)
val database = db.writableDatabase
        // An aggregate query without GROUP BY returns exactly one row, so moveToFirst succeeds
        // even when the customer has no Bottle records. The name is bound through the ? argument.
        val selectQuery = "SELECT SUM(" + DBHandler.WATER_QUANTITY + ") as TotalBottleQuantity FROM " + DBHandler.TABLE_WATER + "  WHERE " + DBHandler.WATER_NAME + "= ? AND " + DBHandler.WATER_TYPE + "='" + "Bottle" + "'"
        val cursor = database.rawQuery(selectQuery, arrayOf(selected_name))
        var BottleQuantitydata: Int=0
        if (cursor.moveToFirst()) {
           BottleQuantitydata = cursor.getInt(cursor.getColumnIndex("TotalBottleQuantity"))

        }
        cursor.close()

        val selectQuery2 = "SELECT SUM(" + DBHandler.WATER_QUANTITY + ") as TotalJugQuantity FROM " + DBHandler.TABLE_WATER + "  WHERE " + DBHandler.WATER_NAME + "= ? AND " + DBHandler.WATER_TYPE + "='" + "Jug" + "'"
        val Jugcursor = database.rawQuery(selectQuery2, arrayOf(selected_name))
        var JugQuantitydata : Int=0
        if (Jugcursor.moveToFirst()) {
            JugQuantitydata = Jugcursor.getInt(Jugcursor.getColumnIndex("TotalJugQuantity"))

        }
        Jugcursor.close()
        // For example, 3 bottles and 2 jugs give a totalQuantity of 5.
        val totalQuantity = BottleQuantitydata + JugQuantitydata



        // These two queries sum WATER_TOTAL, the amount column, per type, whereas the queries
        // above sum quantities.
        val cursor1 = database.rawQuery("SELECT SUM(" + DBHandler.WATER_TOTAL + ") as TotalBottle FROM " + DBHandler.TABLE_WATER + "  WHERE  " + DBHandler.WATER_NAME + "= ? AND " + DBHandler.WATER_TYPE + "='" + "Bottle" + "'", arrayOf(selected_name))

        val cursor2 = database.rawQuery("SELECT SUM(" + DBHandler.WATER_TOTAL + ") as TotalJug FROM " + DBHandler.TABLE_WATER + "  WHERE  " + DBHandler.WATER_NAME + "= ? AND " + DBHandler.WATER_TYPE + "='" + "Jug" + "'", arrayOf(selected_name))

        var BottleCal  : Int = 0
        var JugCal  : Int = 0

        if (cursor1.moveToFirst()) {
             BottleCal = cursor1.getInt(cursor1.getColumnIndex("TotalBottle"))

        }

        if (cursor2.moveToFirst()) {
             JugCal = cursor2.getInt(cursor2.getColumnIndex("TotalJug"))

        }
        cursor1.close()
        cursor2.close()


        // For example, a bottle amount of 60 and a jug amount of 80 give a totalBill of 140.
        val totalBill: Int = BottleCal + JugCal
        try {
            val curCSV = db.getWaterNamebills(selected_name)
            // Each header cell is followed by a comma, including the last, so every line ends with
            // an empty extra field. The data rows follow the same pattern.
            csvWrite.append("Name")
            csvWrite.append(',')
            csvWrite.append("Date")
            csvWrite.append(',')
            csvWrite.append("Quantity")
            csvWrite.append(',')
            csvWrite.append("Type")
            csvWrite.append(',')
            csvWrite.append("Rate")
            csvWrite.append(',')
            csvWrite.append("Total")
            csvWrite.append(',')
            csvWrite.append('\n')


            // An empty cursor skips the loop, leaving just the header and the summary line in the
            // file.
            if (curCSV!!.moveToFirst()) {
                do {
                    // Columns are read by their literal names from the cursor returned by
                    // getWaterNamebills. Date and time are joined with " : " into one field.
                    val arrStr = arrayOf(curCSV.getString(curCSV.getColumnIndex("name")), curCSV.getString(curCSV.getColumnIndex("date")) + " : " + curCSV.getString(curCSV.getColumnIndex("time")), curCSV.getString(curCSV.getColumnIndex("quantity")), curCSV.getString(curCSV.getColumnIndex("type")), curCSV.getString(curCSV.getColumnIndex("rate")), curCSV.getString(curCSV.getColumnIndex("total")))
                    csvWrite.append(arrStr[0])
                    csvWrite.append(',')
                    csvWrite.append(arrStr[1])
                    csvWrite.append(',')
                    csvWrite.append(arrStr[2])
                    csvWrite.append(',')
                    csvWrite.append(arrStr[3])
                    csvWrite.append(',')
                    csvWrite.append(arrStr[4])
                    csvWrite.append(',')
                    csvWrite.append(arrStr[5])
                    csvWrite.append(',')
                    csvWrite.append('\n')
                } while (curCSV.moveToNext())
            }
            if (!curCSV.isClosed) {
                curCSV.close()
            }


            // The summary is appended after all rows with no trailing newline, and it reuses the
            // four sums computed above.
            csvWrite.append("Dear " + selected_name + " Your Total Bottle bill is : " + BottleCal + " Rs for  " + BottleQuantitydata + " Bottle. Your Total Jug bill is : " + JugCal + " Rs for  " + JugQuantitydata + " Jug.Your Total bill is :::::::::::: " + totalBill + " Rs for  " + totalQuantity + " thank you")
            Toast.makeText(this, "file successfully created in WATER_DAIRY folder ", Toast.LENGTH_LONG).show()
            // Closing flushes the buffered text to the file. The toast above is shown before this
            // close.
            csvWrite.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns true only when the permission is already granted. Otherwise it fires the request
     * with code 101 and returns false, so the caller stops until the next tap.
     */
    fun checkPermission(): Boolean {
        val hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    101)

            return false
        }
        return true
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Must equal the 101 used in checkPermission. Only a denial is handled, with a toast; a
        // grant does not start the export by itself.
        val PERMISSION_REQUEST_CODE = 101
        when (requestCode) {
            PERMISSION_REQUEST_CODE -> if (!(grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(this, "You must give permissions to use this app.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun loadSpinnerData() {
        // Registers this activity so onItemSelected updates selected_name.
        customer_name.setOnItemSelectedListener(this)

// Creating adapter for spinner
        val dataAdapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels)

// Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

// attaching data adapter to spinner
        customer_name.setAdapter(dataAdapter)
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position indexes labels, the same list backing the adapter, so it maps to the
        // displayed name.
        selected_name = labels.get(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Empty until a rewarded video has been closed in this activity instance.
     */
    var watch_video: String = ""

    /**
     * Fetches the advertiser id off the main thread, then initialises IronSource in onPostExecute
     * on the main thread. An empty id is replaced by the AdManager fallback user id.
     */
    @SuppressLint("StaticFieldLeak")
    fun startIronSourceInitTask() {
        object : AsyncTask<Void, Void, String>() {
            override fun doInBackground(vararg params: Void): String {

                return IronSource.getAdvertiserId(this@WaterExcelBillActivity)
            }

            override fun onPostExecute(advertisingId: String) {
                var userId = advertisingId
                val adManager = AdManager()
                if (TextUtils.isEmpty(advertisingId)) {
                    userId = adManager.FALLBACK_USER_ID;
                }
                initIronSource(adManager.APP_KEY, userId)


            }
        }.execute()
    }


    /**
     * The availability check runs right after the init task is started, without waiting for
     * onPostExecute. It therefore reflects IronSource's state from before this call's init.
     */
    fun prepareVideo() {
        IronSource.shouldTrackNetworkState(this, true);
        startIronSourceInitTask()
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo()
        }
    }

    override fun onRewardedVideoAdShowFailed(error: IronSourceError?) {
    }


    override fun onRewardedVideoAdRewarded(placement: Placement?) {
    }

    override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
    }

    /**
     * The listener is set before init so that the video callbacks reach this activity.
     */
    fun initIronSource(app_key: String, advertisingId: String) {

        IronSource.setRewardedVideoListener(this)
        IronSource.setUserId(advertisingId)
        IronSource.init(this, app_key)
    }

    override fun onRewardedVideoAdOpened() {
    }

    override fun onRewardedVideoAdClosed() {

        // The flag is set when the ad closes, not in onRewardedVideoAdRewarded, which does nothing
        // here.
        watch_video = "watched";
    }

    override fun onRewardedVideoAdStarted() {
    }

    override fun onRewardedVideoAdEnded() {
    }

    override fun onRewardedVideoAdClicked(placement: Placement?) {
    }


    override fun onResume() {
        super.onResume()
        // IronSource is told about resume and pause so it can track the activity lifecycle.
        IronSource.onResume(this);

    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this);
    }

    /**
     * Assigned in initComponents before BannerAds runs, which dereferences it with !!.
     */
    private var mBannerParentLayout: FrameLayout? = null
    var mIronSourceBannerLayout: IronSourceBannerLayout? = null
    /**
     * Initialises the banner unit, inserts a full-width banner at index 0 of the footer, attaches
     * the listener and starts loading.
     */
    fun BannerAds() {
        val adManager = AdManager()
         IronSource.init(this, adManager.APP_KEY, IronSource.AD_UNIT.BANNER)
        mIronSourceBannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBannerParentLayout!!.addView(mIronSourceBannerLayout, 0, layoutParams);
        mIronSourceBannerLayout!!.bannerListener = object : BannerListener {
            override fun onBannerAdLoaded() {
                Log.e("add", "load add");
            }

            override fun onBannerAdLoadFailed(error: IronSourceError) {
                Log.e("add fail", "load add fail");
                // On failure the footer is emptied so no blank banner space remains.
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
        // The banner is destroyed before super.onDestroy while the activity is still valid.
        IronSource.destroyBanner(mIronSourceBannerLayout);
        super.onDestroy()

    }

}
