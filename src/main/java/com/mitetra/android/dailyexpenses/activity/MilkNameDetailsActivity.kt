/*
 * Shows the milk entries stored for one customer, whose name comes from the launching intent, as a
 * vertical list with a banner ad in the footer. initComponents binds the toolbar, list and footer
 * views, styles the toolbar and starts the banner. onResume queries the database again on every
 * resume and installs a new adapter, so the list always reflects the current rows. The banner is
 * created and loaded in BannerAds, receives the activity's pause and resume calls, and is released
 * in onDestroy.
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
import com.mitetra.android.dailyexpenses.adapter.MilkHistoryAdapter
import com.mitetra.android.dailyexpenses.database.DBHandler
import com.mitetra.android.dailyexpenses.model.MilkCustomerDataModel
import com.mitetra.android.dailyexpenses.utils.AdManager

class MilkNameDetailsActivity: BaseActivity() {

    /**
     * Assigned in initComponents; onResume uses it, so initComponents must already have run.
     */
    lateinit var recycler: RecyclerView
    internal lateinit var customers: List<MilkCustomerDataModel>
    private var mToolbar: Toolbar? = null

    private var mBannerParentLayout: FrameLayout? = null
    /**
     * Null until BannerAds creates it; onDestroy hands it to destroyBanner.
     */
    var mIronSourceBannerLayout: IronSourceBannerLayout? = null


    override fun setLayout(): Int {
        return R.layout.activity_milk_name_details
    }

    override fun initComponents() {
        recycler = findViewById(R.id.recycler_history)
        mToolbar = findViewById(R.id.toolbar)
        mToolbar!!.setTitle(R.string.name_details)
        mToolbar!!.setTitleTextColor(Color.WHITE)
        mToolbar!!.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)

        mBannerParentLayout = findViewById(R.id.banner_footer)

        // Runs after setTitle because the font lookup finds the title view by comparing its text
        // with the toolbar title.
        mToolbar!!.changeToolbarFont()


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // window.statusBarColor only exists from Lollipop (API 21), so older devices keep the
            // default status bar color.
            window.statusBarColor = resources.getColor(R.color.color_milk_dark)
        }

        // Needs mBannerParentLayout, which is assigned above; BannerAds adds the banner to it.
        BannerAds()

    }

    override fun prepareView() {

    }

    override fun setActionListener() {
        // The toolbar's back arrow closes this screen.
        mToolbar!!.setNavigationOnClickListener {


            finish()
        }
    }

    // Applies the custom font to the toolbar's title view
    public fun Toolbar.changeToolbarFont() {
        // Scans only the toolbar's direct children and styles the first TextView whose text equals
        // the title, then stops; if no child matches, nothing changes.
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

    override fun onResume() {
        // The intent must carry a "name" string extra; assigning a missing extra to this non-null
        // String throws.
        val name: String = intent.getStringExtra("name")

        customers = ArrayList()
        val dbHandler = DBHandler(applicationContext)
        // Built fresh on each resume, so rows are not duplicated when the screen returns to the
        // foreground.
        val results: MutableList<MilkCustomerDataModel> = ArrayList()
        val cursor = dbHandler.getnamebills(name)
        Log.e("Cursor Object", DatabaseUtils.dumpCursorToString(cursor))
        recycler.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        // moveToFirst is false for an empty result, which leaves results empty and the list blank.
        if (cursor!!.moveToFirst()) {
            do {
                val id = cursor.getString(cursor.getColumnIndex("id"))
                // Shadows the intent's name with the value stored in this row.
                val name= cursor.getString(cursor.getColumnIndex("name"))
                val date= cursor.getString(cursor.getColumnIndex("date"))
                val rate = cursor.getString(cursor.getColumnIndex("rate"))
                val time = cursor.getString(cursor.getColumnIndex("time"))
                val type = cursor.getString(cursor.getColumnIndex("type"))
                val quantity = cursor.getString(cursor.getColumnIndex("quantity"))

                // The model takes time before type and rate last, an order different from the
                // column reads above.
                results.add(
                    MilkCustomerDataModel(
                        id.toInt(),
                        name,
                        date,
                        time,
                        type,
                        quantity.toDouble(),
                        rate.toDouble()
                    )
                )
            } while (cursor.moveToNext())
        }
        // Closed once every row has been copied into models, so the adapter never touches the
        // cursor.
        cursor.close()

        // A new adapter on each resume replaces the previous one together with its data.
        val adapter =
            MilkHistoryAdapter(this, results)
        Log.d("Details-->", results.toString())
        recycler.setAdapter(adapter)


        // Passes the resume to the ad SDK so the banner can restart.
        IronSource.onResume(this)
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Passes the pause to the ad SDK.
        IronSource.onPause(this);
    }


    fun BannerAds() {
        // Supplies the APP_KEY used to initialize the banner unit.
        val adManager =AdManager()

        // 1. Initialize the banner ad unit.
        IronSource.init(this, adManager.APP_KEY, IronSource.AD_UNIT.BANNER)

        // 2. Create the banner and add it to its parent layout.
        mIronSourceBannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Index 0 makes the banner the first child of the footer container.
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
                    // Clears the footer on failure so no empty space is left where the ad would
                    // be.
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
        // Releases the banner before the activity finishes its own teardown.
        IronSource.destroyBanner(mIronSourceBannerLayout)
        super.onDestroy()
    }
}
