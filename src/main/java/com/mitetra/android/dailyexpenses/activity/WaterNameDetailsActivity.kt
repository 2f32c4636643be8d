/*
 * Shows the bill history for one name passed in the launching intent, with a banner ad in the
 * footer. initComponents finds the views, styles the toolbar and starts the banner. onResume then
 * asks DBHandler for that name's rows, turns each row into a TeaCustomerDataModel and hands the
 * list to WaterHistoryAdapter. The recycler and toolbar fields are filled only by initComponents,
 * so it must run before setActionListener and onResume use them.
 */
package com.mitetra.android.dailyexpenses.activity

import android.database.DatabaseUtils
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.widget.FrameLayout
import android.widget.TextView

import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import com.mitetra.android.dailyexpenses.R
import com.mitetra.android.dailyexpenses.adapter.WaterHistoryAdapter
import com.mitetra.android.dailyexpenses.database.DBHandler
import com.mitetra.android.dailyexpenses.model.TeaCustomerDataModel
import com.mitetra.android.dailyexpenses.utils.AdManager

class WaterNameDetailsActivity : BaseActivity() {
    lateinit var recycler: RecyclerView
    private var mToolbar: Toolbar? = null
    /**
     * Set only by BannerAds, and passed to destroyBanner in onDestroy.
     */
    var mIronSourceBannerLayout: IronSourceBannerLayout?=null
    private var mBannerParentLayout: FrameLayout? = null


    override fun setLayout(): Int {
        return R.layout.activity_water_name_details
    }

    override fun initComponents() {
        recycler=findViewById(R.id.recycler_history)
        mToolbar = findViewById(R.id.toolbar)
        mToolbar!!.setTitle(R.string.name_details)
        mToolbar!!.setTitleTextColor(Color.WHITE)
        mToolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        mBannerParentLayout = findViewById(R.id.banner_footer)
        changeToolbarFont(mToolbar!!)
        // Window.statusBarColor exists only from API 21, so older devices keep the theme's status
        // bar colour.
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = resources.getColor(R.color.color_milk_dark)
        }
        BannerAds()

    }

    override fun setActionListener() {
// Relies on initComponents having set mToolbar; if called earlier, the !! throws.
mToolbar!!.setNavigationOnClickListener {finish() }
    }

    override fun prepareView() {

    }

    /**
     * Gives the Cocon font to the first TextView child whose text equals the toolbar title, then
     * stops; if no child matches, the toolbar is left unchanged.
     */
    fun changeToolbarFont(toolbar: Toolbar) {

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
    /**
     * Rebuilds the whole list on every resume, so rows changed elsewhere show on return; the data
     * work runs before super.onResume.
     */
    override fun onResume() {
        // The launching intent must carry a t_name extra, because declaring it as a non-null
        // String makes a missing extra throw here.
        val t_name: String = intent.getStringExtra("t_name")
        val mHistoryDetails = ArrayList<TeaCustomerDataModel>()
        val dbHandler = DBHandler(applicationContext)
        val cursor = dbHandler.getWaterNamebills(t_name)
        Log.e("Cursor Object", DatabaseUtils.dumpCursorToString(cursor))
        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler.layoutManager = mLayoutManager
        // An empty result makes moveToFirst return false, so the adapter gets an empty list.
        if (cursor!!.moveToFirst()) {
            do {
                val str_id = cursor.getString(cursor.getColumnIndex("id"))
                val name = cursor.getString(cursor.getColumnIndex("name"))
                val date = cursor.getString(cursor.getColumnIndex("date"))
                val rate = cursor.getString(cursor.getColumnIndex("rate"))
                val time = cursor.getString(cursor.getColumnIndex("time"))
                val type = cursor.getString(cursor.getColumnIndex("type"))
                val quantity = cursor.getString(cursor.getColumnIndex("quantity"))
                // The id, quantity and rate columns must hold plain integer text, or parseInt
                // throws NumberFormatException; for example, quantity "3" and rate "10" give qty 3
                // and rt 10.
                val id = Integer.parseInt(str_id)
                val qty = Integer.parseInt(quantity)
                val rt = Integer.parseInt(rate)

                // The constructor takes time before type, the reverse of the column read order
                // above, so keep this argument order when changing the model.
                mHistoryDetails.add(TeaCustomerDataModel(id, name, date, time, type, qty, rt))
            } while (cursor.moveToNext())
        }
        cursor.close()
        val adapter = WaterHistoryAdapter(this, mHistoryDetails)
        Log.d("Details-->", mHistoryDetails.toString())
        recycler.adapter = adapter
        IronSource.onResume(this);
        super.onResume()
    }
    override fun onPause() {
        super.onPause()
        IronSource.onPause(this);
    }
    //banner implementation
    fun BannerAds() {
        val adManager = AdManager()
        // Starts the SDK for banners with AdManager's key, then creates one standard-size banner
        // for this activity.
        IronSource.init(this, adManager.APP_KEY, IronSource.AD_UNIT.BANNER)
        mIronSourceBannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER)

        val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        mBannerParentLayout!!.addView(mIronSourceBannerLayout, 0, layoutParams)
        mIronSourceBannerLayout!!.bannerListener = object : BannerListener {
            override fun onBannerAdLoaded() {
                Log.e("add", "load add")
            }

            override fun onBannerAdLoadFailed(error: IronSourceError) {
                Log.e("add fail", "load add fail")
                // A failed load empties the whole footer, which removes the banner and any other
                // child placed there.
                mBannerParentLayout!!.removeAllViews()
            }

            override fun onBannerAdClicked() {

            }

            override fun onBannerAdScreenPresented() {

            }

            override fun onBannerAdScreenDismissed(){

            }
            override fun onBannerAdLeftApplication() {

            }
        }
        IronSource.loadBanner(mIronSourceBannerLayout);
    }

    override fun onDestroy() {
        IronSource.destroyBanner(mIronSourceBannerLayout);
        super.onDestroy()
    }
}
