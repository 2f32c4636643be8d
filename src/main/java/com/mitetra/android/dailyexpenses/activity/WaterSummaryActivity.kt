/*
 * Lists every name returned by DBHandler.getAllWaterName, or shows an empty-state message when
 * there are none, with a banner ad in the footer. initComponents finds the views, styles the
 * toolbar and starts the banner. prepareView then reads the cursor into CustomerNameModel items
 * and gives them to WaterCustomerAdapter. prepareView and setActionListener use the lateinit views
 * and mToolbar, so initComponents must run first. The ad's lifecycle follows the activity through
 * IronSource calls in onResume, onPause and onDestroy.
 */
package com.mitetra.android.dailyexpenses.activity

import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import com.mitetra.android.dailyexpenses.R
import com.mitetra.android.dailyexpenses.adapter.WaterCustomerAdapter
import com.mitetra.android.dailyexpenses.database.DBHandler
import com.mitetra.android.dailyexpenses.model.CustomerNameModel
import com.mitetra.android.dailyexpenses.utils.AdManager

class WaterSummaryActivity : BaseActivity() {
    private var mToolbar: Toolbar? = null
    lateinit var recycler: RecyclerView
    lateinit var empty_text: TextView
    var mIronSourceBannerLayout: IronSourceBannerLayout?=null
    private var mBannerParentLayout: FrameLayout? = null

    override fun setLayout(): Int {
        return R.layout.activity_water_summary
    }

    override fun initComponents() {
        // Only set on API 21 and above, where Window.statusBarColor is available.
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = resources.getColor(R.color.color_milk_dark)
        }

        mToolbar = findViewById(R.id.toolbar)
        mToolbar!!.setTitle(R.string.milk_summary)
        mToolbar!!.setTitleTextColor(Color.WHITE)
        mToolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        recycler = findViewById(R.id.recycler_summary)
        empty_text = findViewById(R.id.txt_empty)
        mBannerParentLayout = findViewById(R.id.banner_footer)
        changeToolbarFont(mToolbar!!)
        BannerAds()
    }
    /**
     * The first TextView child whose text equals the title gets the Cocon font and the loop stops
     * there; with no match, the toolbar keeps its default font.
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
     * Each cursor row becomes one CustomerNameModel holding only its name, so a name repeated
     * across rows appears as separate items, in cursor order.
     */
    override fun prepareView() {
        val dbHandler = DBHandler(applicationContext)
        val mCustomerName = ArrayList<CustomerNameModel>()
        // load the names from the database and show them in the list

        val cursor = dbHandler.getAllWaterName()
        // An empty cursor makes moveToFirst return false, which leaves mCustomerName empty and
        // selects the empty-state branch below.
        if (cursor!!.moveToFirst()) {
            do {
                val name = cursor.getString(cursor.getColumnIndex("name"))
                mCustomerName.add(CustomerNameModel(name))

            } while (cursor.moveToNext())
        }
        cursor.close()

        // Shows either the message or the list, never both; the layout manager and adapter are
        // attached only when there is at least one name, so with zero names the recycler has
        // neither.
        if (mCustomerName.isEmpty()) {
            empty_text.visibility = View.VISIBLE
            empty_text.text = "There are no Data"
            recycler.visibility = View.GONE
        } else {
            empty_text.visibility = View.GONE
            recycler.visibility = View.VISIBLE
            val adapter = WaterCustomerAdapter(this, mCustomerName)
            val mLayoutManager = LinearLayoutManager(
                    this, LinearLayoutManager.VERTICAL, false)
            recycler.layoutManager = mLayoutManager
            recycler.adapter = adapter
        }
    }

    override fun setActionListener() {
        // Needs mToolbar from initComponents; the back arrow only closes this screen.
        mToolbar!!.setNavigationOnClickListener { finish() }

    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this);
    }
    override fun onPause() {
        super.onPause()
        IronSource.onPause(this);
    }
    //banner implementation
    fun BannerAds() {
        val adManager = AdManager()
        // Starts the SDK for banners with AdManager's key and creates one standard-size banner for
        // this activity.
        IronSource.init(this, adManager.APP_KEY, IronSource.AD_UNIT.BANNER)
        mIronSourceBannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER)

        val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        // Inserted at index 0 of the footer, full width and wrapping its own height.
        mBannerParentLayout!!.addView(mIronSourceBannerLayout, 0, layoutParams)
        mIronSourceBannerLayout!!.bannerListener = object : BannerListener {
            override fun onBannerAdLoaded() {
                Log.e("add", "load add")
            }

            override fun onBannerAdLoadFailed(error: IronSourceError) {
                Log.e("add fail", "load add fail")
                // A failed load empties the whole footer, removing the banner together with
                // anything else placed there.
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
        // Releases the banner made in BannerAds, which is the only place mIronSourceBannerLayout
        // is set.
        IronSource.destroyBanner(mIronSourceBannerLayout);
        super.onDestroy()
    }

}
