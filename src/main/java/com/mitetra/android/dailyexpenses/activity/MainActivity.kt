/*
 * Shows a home screen of three cards that open the milk, water and tea dashboards, plus an
 * overflow icon whose popup menu opens the privacy policy or a plain-text share chooser. Ads come
 * in at two points: initComponents asks AdManager to prepare an ad and, one second later on the
 * main thread, asks IronSource to load an interstitial. onStart starts a single background
 * scheduler that moves to the UI thread every two minutes to show a ready interstitial and prepare
 * the next one. The isVisible flag is set in onStart and cleared in onStop, so an ad is shown only
 * while the screen is started, and onDestroy shuts the scheduler down.
 */
package com.mitetra.android.dailyexpenses.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.TextView
import com.ironsource.mediationsdk.IronSource
import com.mitetra.android.dailyexpenses.R
import com.mitetra.android.dailyexpenses.utils.AdManager
import com.mitetra.android.dailyexpenses.utils.FontType
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class MainActivity : BaseActivity() {
    lateinit  var milk: CardView
    lateinit var water: CardView
    lateinit var tea: CardView

    lateinit var milk_text: TextView
    lateinit var water_text: TextView
    lateinit var tea_text: TextView

    lateinit var iv_more: ImageView

    /**
     * Holds the window built by initiatePopupWindow; both click listeners below dismiss it with
     * !!, so they may fire only after that method has assigned it.
     */
    private var pw : PopupWindow? = null
    /**
     * Wraps a text/plain ACTION_SEND intent in a chooser; any exception from starting it is
     * swallowed, so the dismiss after the try still runs.
     */
    private val share_click_listener = View.OnClickListener {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, "Daily Expenses")
            var shareMessage = "\n You don't require to download all messengers to make conversation.\n\n"
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=com.mitetra.android.messenger \n"
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            startActivity(Intent.createChooser(intent, "Share With"))
        } catch (e: Exception) {
        }
        pw!!.dismiss()
    }
    private val about_click_listener = View.OnClickListener {
        startActivity(Intent(this@MainActivity, PrivacyPolicyActivity::class.java))
        pw!!.dismiss()
    }
    override fun setLayout(): Int {
        return R.layout.activity_main
    }

    override fun initComponents() {
        milk = findViewById(R.id.cv_milk)
        water = findViewById(R.id.cv_water)
        tea = findViewById(R.id.cv_tea)

        milk_text = findViewById(R.id.tv_milk)
        water_text = findViewById(R.id.tv_water)
        tea_text = findViewById(R.id.tv_tea)

        iv_more = findViewById(R.id.iv_more)

        tea_text.typeface = FontType.setCoconRegularFont(this)
        water_text.typeface = FontType.setCoconRegularFont(this)
        milk_text.typeface = FontType.setCoconRegularFont(this)
        // FLAG_FULLSCREEN on the window hides the status bar while this screen is showing.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        val ad = AdManager()
        // A Handler built with no Looper uses the calling thread's looper, here the main thread,
        // so the load request runs there 1000 ms later.
        Handler().postDelayed({
            Log.e("Call Run", "--->")
            IronSource.loadInterstitial()
        }, 1000)
        ad.prepareAd(this)

    }
    override fun prepareView() {
    }

    override fun setActionListener() {
        milk.setOnClickListener {
            val itemintent = Intent(this@MainActivity, MilkDashboardActivity::class.java)
            startActivity(itemintent)
        }
        water.setOnClickListener {
            val itemintent = Intent(this@MainActivity, WaterDashboardActivity::class.java)
            startActivity(itemintent)
        }
        tea.setOnClickListener {
            val itemintent = Intent(this@MainActivity, TeaDashboardActivity::class.java)
            startActivity(itemintent)
        }
        iv_more.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (view.getId() == R.id.iv_more) {
                    showPopup(view)
                }
            }
        })
    }
    private fun showPopup(v: View) {
        val popup = PopupMenu(this, v)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.privacy_policy_menu, popup.menu)
        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                // An item id that matches neither branch does nothing but still returns true, so
                // the click counts as handled.
                when (item.itemId) {
                    R.id.privacy_policy -> {
                        startActivity(Intent(this@MainActivity, PrivacyPolicyActivity::class.java))
                    }
                    R.id.share -> {
                        // A failure to start the chooser is swallowed, so the menu click still
                        // returns normally.
                        try {
                            val intent = Intent(Intent.ACTION_SEND)
                            intent.type = "text/plain"
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Daily Expense Manager")
                            var shareMessage = "\n Manage your drink expense with help of Daily Expense Manager.\n\n"
                            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=com.mitetra.android.dailyexpenses \n"
                            intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                            startActivity(Intent.createChooser(intent, "Share With"))
                        } catch (e: Exception) {
                        }
                    }
                }

                return true
            }
        })

        popup.show()//showing popup menu
    }



    private fun initiatePopupWindow(v: View) {
        try {
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // If popup_element is found, the inflated layout is attached to it; if the lookup
            // gives null, inflate returns the unattached menu_switch root instead.
            val layout = findViewById<ViewGroup>(R.id.popup_element)
            val view = inflater.inflate(R.layout.menu_switch, layout)
            pw = PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)
            pw!!.setOutsideTouchable(true)
            // A background drawable together with outside-touchable lets a touch outside the
            // window dismiss it.
            pw!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(applicationContext, android.R.color.transparent)))
            pw!!.showAsDropDown(v, 0, 0)
            val tv_share = view.findViewById<TextView>(R.id.tv_share)
            val tv_about = view.findViewById<TextView>(R.id.tv_about)
            tv_share.setOnClickListener(share_click_listener)
            tv_about.setOnClickListener(about_click_listener)

        } catch (e: Exception) {
            // Any failure while building or showing the window is only printed, and pw may then
            // stay null.
            e.printStackTrace()
        }
    }
    /**
     * True from onStart until onStop; the scheduled task reads it on the UI thread before showing
     * an ad.
     */
    internal var isVisible = false
    var scheduler: ScheduledExecutorService? = null
    override fun onStart() {
        super.onStart()
        val ad = AdManager()
        isVisible = true
        // onStart runs every time the screen returns to the foreground; the null check keeps one
        // scheduler so repeated starts do not stack periodic tasks.
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor()
            // Periodically show an interstitial if one is loaded, then request the next one
            scheduler!!.scheduleAtFixedRate(Runnable {
                Log.i("hello", "world")
                runOnUiThread {
                    if (IronSource.isInterstitialReady() && isVisible) {
                        IronSource.showInterstitial()
                    } else {
                        Log.d("TAG", " Interstitial not loaded")
                    }
                    // Runs on every tick, even when no ad was shown or the screen is stopped, so a
                    // new ad is requested each time.
                    ad.prepareAd(this@MainActivity)

                }
            }, 20, 120, TimeUnit.SECONDS)
        }
    }

    override fun onStop() {
        super.onStop()
        // Only the flag is cleared here; the scheduler keeps ticking in the background, and ticks
        // while stopped skip showing.
        isVisible = false
    }

    override fun onDestroy() {
        // shutdownNow cancels pending ticks and interrupts a running one; the field is not reset
        // to null.
        scheduler?.shutdownNow()
        super.onDestroy()
    }
}
