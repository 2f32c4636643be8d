/*
 * Shows a full-screen dashboard of four cards, each opening a separate milk screen when tapped.
 * The base activity's hooks are overridden to split the work: setLayout names the layout,
 * initComponents binds the cards and their captions, prepareView styles the captions and window,
 * and setActionListener wires each card to its target activity. Because the views are lateinit,
 * initComponents must run before prepareView and setActionListener, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package com.mitetra.android.dailyexpenses.activity

import android.content.Intent
import android.support.v7.widget.CardView
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.mitetra.android.dailyexpenses.R
import com.mitetra.android.dailyexpenses.utils.FontType
import java.util.concurrent.ScheduledExecutorService

class MilkDashboardActivity : BaseActivity() {
    var scheduler: ScheduledExecutorService? = null
    internal var isVisible: Boolean = false
    /**
     * The cards are the tap targets; the four TextViews below are only their captions.
     */
    lateinit var daily_milk: CardView
    lateinit var billing: CardView
    lateinit var summary: CardView
    lateinit var bill_excel: CardView
    lateinit var tv_summary: TextView
    lateinit var tv_bill_excel: TextView
    lateinit var tv_billing: TextView
    lateinit var tv_daily_milk: TextView

    override fun initComponents() {
        daily_milk = findViewById(R.id.cv_daily_milk)
        billing = findViewById(R.id.cv_billing)
        summary = findViewById(R.id.cv_summary)
        bill_excel = findViewById(R.id.cv_bill_excel)
        tv_summary = findViewById(R.id.tv_summary)
        tv_bill_excel = findViewById(R.id.tv_bill_excel)
        tv_billing = findViewById(R.id.tv_billing)
        tv_daily_milk = findViewById(R.id.tv_daily_milk)
    }

    override fun prepareView() {
        // Each caption gets its font from its own FontType.setCoconRegularFont call.
        tv_summary.setTypeface(FontType.setCoconRegularFont(this))
        tv_bill_excel.setTypeface(FontType.setCoconRegularFont(this))
        tv_billing.setTypeface(FontType.setCoconRegularFont(this))
        tv_daily_milk.setTypeface(FontType.setCoconRegularFont(this))
        // Passing FLAG_FULLSCREEN as both value and mask sets only that bit and leaves the other
        // window flags unchanged.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun setActionListener() {
        // Each listener only starts its target activity; this dashboard is not finished here.
        daily_milk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var mainIntent = Intent(this@MilkDashboardActivity, MilkDailyDairyActivity::class.java)
                startActivity(mainIntent)
            }
        })
        billing.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@MilkDashboardActivity, MilkBillingActivity::class.java))
            }
        })

        summary.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@MilkDashboardActivity, MilkSummaryActivity::class.java))
            }
        })
        bill_excel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@MilkDashboardActivity, MilkExcelBillActivity::class.java))
            }
        })

    }

    /**
     * The layout must define every id looked up in initComponents.
     */
    override fun setLayout() = R.layout.activity_milk_dashboard
}
