/*
 * Lists the tea customer names stored in the database under a styled toolbar, or shows a message
 * when there are none, with a banner ad in the footer. initComponents binds the views, colours the
 * status bar and starts the banner. prepareView reads names through DBHandler.getAllTeaName and
 * either fills the list through TeaCustomerAdapter or shows the empty text. The IronSource banner
 * follows the same cycle as in BannerAds elsewhere: created at setup, given pause and resume
 * events, and destroyed in onDestroy.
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
import com.mitetra.android.dailyexpenses.adapter.TeaCustomerAdapter
import com.mitetra.android.dailyexpenses.database.DBHandler
import com.mitetra.android.dailyexpenses.model.CustomerNameModel
import com.mitetra.android.dailyexpenses.utils.AdManager

class TeaSummaryActivity : BaseActivity() {

    private var mToolbar: Toolbar? = null
    lateinit var recycler: RecyclerView
    /**
     * Shown with a fixed message only when prepareView finds no names.
     */
    lateinit var empty_text: TextView
    private var mBannerParentLayout: FrameLayout? = null
    var mIronSourceBannerLayout: IronSourceBannerLayout? = null

    override fun setLayout(): Int {
        return R.layout.activity_tea_summary
    }

    override fun initComponents() {
        // statusBarColor is available only from API 21 (Lollipop), so older devices keep the
        // theme's colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = resources.getColor(R.color.color_tea_dark)
        }
        mToolbar = findViewById(R.id.toolbar)
        mToolbar!!.setTitle(R.string.milk_summary)
        mToolbar!!.setTitleTextColor(Color.WHITE)
        mToolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        recycler = findViewById(R.id.recycler_summary)
        empty_text = findViewById(R.id.txt_empty)
        // Bound before BannerAds runs, because BannerAds adds the banner into it with !!.
        mBannerParentLayout = findViewById(R.id.banner_footer)
        mToolbar!!.changeToolbarFont()
        BannerAds()
    }

    /**
     * The title's TextView is matched by its text, so this must run after setTitle. Only the first
     * matching child gets the asset font.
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

    /**
     * Relies on recycler and empty_text having been bound in initComponents, since reading these
     * lateinit views earlier throws. cursor!! throws if getAllTeaName returns null.
     */
    override fun prepareView() {
        val dbHandler = DBHandler(applicationContext)
        val names = ArrayList<CustomerNameModel>()
        val cursor = dbHandler.getAllTeaName()
        // Adds one CustomerNameModel per row, taken from the "name" column in the cursor's order.
        if (cursor!!.moveToFirst()) {
            do {
                val customerName = cursor.getString(cursor.getColumnIndex("name"))
                names.add(CustomerNameModel(customerName))
            } while (cursor.moveToNext())
        }
        cursor.close()
        // Only one of the empty text and the list is visible at a time. With no rows the message
        // shows and the list is hidden; otherwise it is the reverse. The layout manager and
        // adapter are set only in the non-empty branch.
        if (names.isEmpty()) {
            empty_text.visibility = View.VISIBLE
            empty_text.text = "There are no Data"
            recycler.visibility = View.GONE
        } else {
            empty_text.visibility = View.GONE
            recycler.visibility = View.VISIBLE
            val mAdapter = TeaCustomerAdapter(this, names)
            recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            recycler.adapter = mAdapter
        }
    }

    override fun setActionListener() {
        mToolbar!!.setNavigationOnClickListener { finish() }
    }

    /**
     * Only forwards the resume to IronSource; the list is not reloaded here.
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
     * Starts the SDK with the key from AdManager and adds the banner as the footer's first child
     * at full width. The listener is set before loadBanner is called, and if the load fails, all
     * views are removed from the footer.
     */
    fun BannerAds() {
        var adsManager = AdManager()
        IronSource.init(this@TeaSummaryActivity, adsManager.APP_KEY, IronSource.AD_UNIT.BANNER)
        mIronSourceBannerLayout =
            IronSource.createBanner(this@TeaSummaryActivity, ISBannerSize.BANNER);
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
     * Releases the banner created in BannerAds.
     */
    override fun onDestroy() {
        IronSource.destroyBanner(mIronSourceBannerLayout)
        super.onDestroy()
    }
}
