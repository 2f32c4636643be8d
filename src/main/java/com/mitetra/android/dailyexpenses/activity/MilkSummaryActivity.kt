/*
 * Lists the customer names returned by the database, or shows an empty-state message when there
 * are none, with the same banner ad footer as the details screen. initComponents binds the views,
 * styles the toolbar and starts the banner. prepareView loads the names and chooses between the
 * list and the message. Unlike the details screen, onResume does not reload data; it only passes
 * the resume on to the ad SDK.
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
import com.mitetra.android.dailyexpenses.adapter.MilkCustomerAdapter
import com.mitetra.android.dailyexpenses.database.DBHandler
import com.mitetra.android.dailyexpenses.model.CustomerNameModel
import com.mitetra.android.dailyexpenses.utils.AdManager

class MilkSummaryActivity : BaseActivity() {



    private var mToolbar: Toolbar? = null
    lateinit var recycler: RecyclerView
    /**
     * Shown only when the query returns no names; otherwise hidden.
     */
    lateinit var empty_text: TextView

    private var mBannerParentLayout: FrameLayout? = null
    var mIronSourceBannerLayout: IronSourceBannerLayout? = null



    override fun setLayout(): Int {
        return R.layout.activity_milk_summary
    }

    override fun initComponents() {

        mToolbar = findViewById(R.id.toolbar)
        mToolbar!!.setTitle(R.string.milk_summary)
        mToolbar!!.setTitleTextColor(Color.WHITE)
        mToolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)

        // Assigned here; prepareView needs it to switch visibility and set the adapter.
        recycler = findViewById<RecyclerView>(R.id.recycler_summary)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Status bar coloring is limited to API 21 and up, where window.statusBarColor exists.
            window.statusBarColor = resources.getColor(R.color.color_milk_dark)
        }
        empty_text = findViewById<TextView>(R.id.txt_empty)

        mBannerParentLayout = findViewById(R.id.banner_footer)

        // Called after setTitle because the font lookup matches the toolbar title text.
        mToolbar!!.changeToolbarFont()
        BannerAds()
    }

    // Applies the custom font to the toolbar's title view
    public fun Toolbar.changeToolbarFont() {
        // Styles only the first direct child TextView whose text equals the title; if none
        // matches, nothing is styled.
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view is TextView) {
                if (view.text == this.title) {
                    view.setTypeface(Typeface.createFromAsset(view.context.assets, "fonts/CoconRegular.ttf"))
                    break
                }
            }
        }
    }

    override fun prepareView() {

        val dbHandler = DBHandler(applicationContext)
        val bills: MutableList<CustomerNameModel> = ArrayList()
        val cursor = dbHandler.getAllName()
        // An empty cursor skips the loop and leaves bills empty, which selects the empty-state
        // branch below.
        if (cursor!!.moveToFirst()) {
            do {
                // Only the "name" column is read; each row becomes one CustomerNameModel.
                val name: String = cursor.getString(cursor.getColumnIndex("name"))

                bills.add(
                    CustomerNameModel(
                        name
                    )
                )
            } while (cursor.moveToNext())
        }
        // Closed after copying, so the adapter works only from the model list.
        cursor.close()

        // Zero names shows the message and hides the list; for example three names hide the
        // message and show three rows.
        if (bills.isEmpty()) {
            empty_text.visibility = View.VISIBLE
            empty_text.setText("There are no Data")
            recycler.visibility = View.GONE
        } else {
            empty_text.visibility = View.GONE
            recycler.visibility = View.VISIBLE
            // The layout manager and adapter are set only when there is data to show.
            val adapter = MilkCustomerAdapter(this, bills)
            recycler.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
            recycler.setAdapter(adapter)
        }


    }

    override fun setActionListener() {
        // The back arrow closes this screen.
        mToolbar!!.setNavigationOnClickListener {


            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // The SDK is told after the activity's own resume has run.
        IronSource.onResume(this)

    }

    override fun onPause() {
        super.onPause()

        // Passes the pause to the ad SDK so banner activity stops with the screen.
        IronSource.onPause(this);
    }




    fun BannerAds() {
        // Supplies APP_KEY for the banner unit initialization.
        var adManager=AdManager()
        // 1. Initialize the banner ad unit.
        IronSource.init(this, adManager.APP_KEY, IronSource.AD_UNIT.BANNER)

        // 2. Create the banner and add it to its parent layout.
        mIronSourceBannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Inserts the banner as the footer's first child, full width and sized to its content.
        mBannerParentLayout!!.addView(mIronSourceBannerLayout, 0, layoutParams)
        // 3. Add the banner listener.
        mIronSourceBannerLayout!!.bannerListener =
            object : BannerListener {
                override fun onBannerAdLoaded() {
                    //  called after banner successfully loaded
                    Log.e("add", "load add")


                }

                override fun onBannerAdLoadFailed(ironSourceError: IronSourceError) {
                    //  called after banner failed to load
                    Log.e("add fail", "load add fail")
                    // Removes the banner view when loading fails so the footer takes no space.
                    mBannerParentLayout!!.removeAllViews()
                }

                override fun onBannerAdClicked() {
                    //  called after banner click
                }

                override fun onBannerAdScreenPresented() {
                    //  called when banner is now on full screen (after user clicked it, and now its on full screen)
                }

                override fun onBannerAdScreenDismissed() {
                    //  called when banner left full screen (after user clicked it, and now the full screen is gone)
                }

                override fun onBannerAdLeftApplication() {
                    //  called when user click the banner and it leave the application
                }
            }

        // 4. Load the banner ad.
        IronSource.loadBanner(mIronSourceBannerLayout)
    }

    /**
     * Default destroy handler
     */
    override fun onDestroy() {
        // Frees the banner before the activity's own teardown.
        IronSource.destroyBanner(mIronSourceBannerLayout)
        super.onDestroy()
    }

}
