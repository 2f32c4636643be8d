/*
 * Shows a full-screen menu of four cards, and tapping a card opens its own water screen. The
 * layout id, the view lookups, the window flag and the click handlers come from hooks overridden
 * from BaseActivity. The click handlers read the card fields, so initComponents must assign them
 * before setActionListener runs.
 */
package com.mitetra.android.dailyexpenses.activity

import android.content.Intent
import android.support.v7.widget.CardView
import android.view.WindowManager
import android.widget.TextView
import com.mitetra.android.dailyexpenses.R
import java.util.concurrent.ScheduledExecutorService

class WaterDashboardActivity : BaseActivity() {

    internal var isVisible: Boolean = false
    /**
     * These are assigned in initComponents, and reading any of these lateinit views before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var daily_water: CardView
    lateinit var billing: CardView
    lateinit var summary: CardView
    lateinit var bill_excel: CardView
    lateinit var tv_daily_water: TextView
    lateinit var tv_billing: TextView
    lateinit var tv_summary: TextView
    lateinit var tv_bill_excel: TextView
    var scheduler: ScheduledExecutorService? = null

    override fun setLayout(): Int = R.layout.activity_water_dashboard

    override fun initComponents() {
        daily_water = findViewById(R.id.cv_daily_water)
        billing = findViewById(R.id.cv_billing)
        summary = findViewById(R.id.cv_summary)
        bill_excel = findViewById(R.id.cv_bill_excel)
        tv_summary = findViewById(R.id.tv_summary)
        tv_bill_excel = findViewById(R.id.tv_bill_excel)
        tv_billing = findViewById(R.id.tv_billing)
        tv_daily_water = findViewById(R.id.tv_daily_water)
    }

    override fun prepareView() {
        // FLAG_FULLSCREEN is passed as both the value and the mask, so only that bit changes and
        // the other window flags keep their values.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun setActionListener() {
        // Each card starts its screen with an explicit Intent and no extras, and this activity is
        // not finished here.
        daily_water.setOnClickListener {
            val intent = Intent(this, WaterDailyDairyActivity::class.java)
            startActivity(intent)
        }
        billing.setOnClickListener {
            val intent = Intent(this, WaterBillingActivity::class.java)
            startActivity(intent)
        }
        summary.setOnClickListener {
            val intent = Intent(this, WaterSummaryActivity::class.java)
            startActivity(intent)
        }
        bill_excel.setOnClickListener {
            val intent = Intent(this, WaterExcelBillActivity::class.java)
            startActivity(intent)
        }
    }
}
