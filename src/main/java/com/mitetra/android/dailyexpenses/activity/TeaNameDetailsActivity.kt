/*
 * Shows every stored bill row for one tea customer, whose name arrives as the "t_name" intent
 * extra, in a vertical list with a banner ad in the footer. initComponents binds the toolbar, list
 * and footer, styles them and starts the banner. onResume queries DBHandler, turns each cursor row
 * into a TeaCustomerDataModel and hands the list to TeaHistoryAdapter. Because the query runs in
 * onResume, the list is rebuilt each time the screen returns to the front. The IronSource banner
 * is created in BannerAds, receives pause and resume events, and is destroyed in onDestroy.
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
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import com.mitetra.android.dailyexpenses.R
import com.mitetra.android.dailyexpenses.adapter.TeaHistoryAdapter
import com.mitetra.android.dailyexpenses.database.DBHandler
import com.mitetra.android.dailyexpenses.model.TeaCustomerDataModel
import com.mitetra.android.dailyexpenses.utils.AdManager

class TeaNameDetailsActivity : BaseActivity() {

    private var mBannerParentLayout: FrameLayout? = null
    private var mToolbar: Toolbar? = null
    lateinit var recycler: RecyclerView
    internal lateinit var customers: List<TeaCustomerDataModel>
    /**
     * Created in BannerAds and released in onDestroy.
     */
    var mIronSourceBannerLayout: IronSourceBannerLayout? = null

    override fun setLayout(): Int {
        return R.layout.activity_tea_name_details
    }

    override fun initComponents() {
        recycler = findViewById(R.id.recycler_history)
        mToolbar = findViewById(R.id.toolbar)
        mToolbar!!.setTitle(R.string.name_details)
        mToolbar!!.setTitleTextColor(Color.WHITE)
        mToolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)

        // Window.statusBarColor exists only from API 21 (Lollipop), so older devices keep the
        // theme's status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = resources.getColor(R.color.color_tea_dark)
        }
        // Must be bound before BannerAds on the next lines, which dereferences it with !! and adds
        // the banner into it.
        mBannerParentLayout = findViewById(R.id.banner_footer)
        mToolbar!!.changeToolbarFont()
        BannerAds()
    }

    /**
     * Finds the title's TextView by comparing each child's text with the toolbar title, so it must
     * run after setTitle. The toolbar also holds other children such as the navigation button,
     * which is why the type is checked. It stops at the first match, and if no child matches, the
     * font is left unchanged.
     */
    fun Toolbar.changeToolbarFont() {
        for (i in 0 until this.childCount) {
            val view = this.getChildAt(i)
            if (view is TextView) {
                if (view.text == this.title) {
                    view.typeface = Typeface.createFromAsset(view.context.assets, "fonts/CoconRegular.ttf")
                    break
                }
            }
        }
    }

    override fun prepareView() {

    }

    override fun setActionListener() {
        mToolbar!!.setNavigationOnClickListener { finish() }
    }

    override fun onResume() {
        // Read again on each resume and passed to getTeaNamebills as the customer to look up.
        val name = intent.getStringExtra("t_name")
        val customerDataModels = ArrayList<TeaCustomerDataModel>()
        val dbHandler = DBHandler(applicationContext)
        val cursor = dbHandler.getTeaNamebills(name)
        Log.e("Cursor Object", DatabaseUtils.dumpCursorToString(cursor))

        recycler.layoutManager=LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // cursor!! throws if the query returned null. moveToFirst rewinds the cursor after the
        // dump above and returns false when there are no rows, which leaves the list empty.
        if (cursor!!.moveToFirst()) {
            do {
                val id = cursor.getString(cursor.getColumnIndex("id"))
                val name = cursor.getString(cursor.getColumnIndex("name"))
                val date = cursor.getString(cursor.getColumnIndex("date"))
                val rate = cursor.getString(cursor.getColumnIndex("rate"))
                val time = cursor.getString(cursor.getColumnIndex("time"))
                val type = cursor.getString(cursor.getColumnIndex("type"))
                val quantity = cursor.getString(cursor.getColumnIndex("quantity"))
                // id, quantity and rate come back as text and are parsed with toInt, so each must
                // hold a whole-number string such as "2".
                customerDataModels.add(
                    TeaCustomerDataModel(
                        id.toInt(),
                        name, date, time, type, quantity.toInt(), rate.toInt()
                    )
                )
            } while (cursor.moveToNext())
        }
        // Closed once every row has been copied into a model, so the adapter works only with the
        // list and never reads the cursor.
        cursor.close()
        val adapter = TeaHistoryAdapter(this, customerDataModels)
        Log.d("Details-->", customerDataModels.toString())
        recycler.adapter=adapter
        IronSource.onResume(this)
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }


    /**
     * Starts the SDK with the key from AdManager, creates a standard banner and inserts it as the
     * footer's first child at full width and wrap-content height. The listener is set before
     * loadBanner is called, so it is in place for this load's callbacks. If the load fails, every
     * view in the footer is removed and the footer is left empty.
     */
    fun BannerAds() {
        var adsManager = AdManager()
        IronSource.init(this@TeaNameDetailsActivity, adsManager.APP_KEY, IronSource.AD_UNIT.BANNER)
        mIronSourceBannerLayout =
            IronSource.createBanner(this@TeaNameDetailsActivity, ISBannerSize.BANNER);
        var params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        );

        mBannerParentLayout!!.addView(mIronSourceBannerLayout, 0, params);
        mIronSourceBannerLayout!!.bannerListener = object : BannerListener {
            override fun onBannerAdClicked() {
            }

            override fun onBannerAdLoaded() {
                Log.e("add", "load add")
            }

            override fun onBannerAdLeftApplication() {
            }

            override fun onBannerAdLoadFailed(error: IronSourceError) {
                Log.e("add fail", "load add fail")
                mBannerParentLayout!!.removeAllViews()
            }

            override fun onBannerAdScreenPresented() {
            }

            override fun onBannerAdScreenDismissed() {
            }

        }
        IronSource.loadBanner(mIronSourceBannerLayout);

    }

    /**
     * Releases the banner created in BannerAds before the activity is torn down.
     */
    override fun onDestroy() {
        IronSource.destroyBanner(mIronSourceBannerLayout)
        super.onDestroy()
    }
}
