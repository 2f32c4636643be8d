/*
 * Shows a dashboard of four cards, each of which opens its own tea screen when tapped.
 * initComponents binds the cards and their labels from the layout given by setLayout. prepareView
 * then styles the labels and makes the window fullscreen, and setActionListener attaches the click
 * handlers. Both of those read lateinit views, so initComponents must run first or the access
 * throws UninitializedPropertyAccessException.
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

class TeaDashboardActivity : BaseActivity() {
    lateinit var daily_tea: CardView
    lateinit var billing: CardView
    lateinit var summary: CardView
    lateinit var bill_excel: CardView
    var scheduler: ScheduledExecutorService? = null

    lateinit var tv_summary: TextView
    lateinit var tv_bill_excel: TextView
    lateinit var tv_billing: TextView
    lateinit var tv_daily_tea: TextView

    internal var isVisible = false


    /**
     * Supplies the layout whose ids initComponents looks up below.
     */
    protected override fun setLayout(): Int {
        return R.layout.activity_tea_dashboard

    }

    override fun initComponents() {
        // This fails at once if the id is missing from the layout or is not a CardView.
        daily_tea = findViewById(R.id.cv_daily_tea)
        billing = findViewById(R.id.cv_billing)
        summary = findViewById(R.id.cv_summary)
        bill_excel = findViewById(R.id.cv_bill_excel)

        tv_summary = findViewById<TextView>(R.id.tv_summary)
        tv_bill_excel = findViewById<TextView>(R.id.tv_bill_excel)
        tv_billing = findViewById<TextView>(R.id.tv_billing)
        tv_daily_tea = findViewById<TextView>(R.id.tv_daily_tea)
    }

    override fun prepareView() {
        // Each label gets the font returned by FontType.setCoconRegularFont, using the TextViews
        // bound in initComponents.
        tv_summary.typeface = FontType.setCoconRegularFont(this)
        tv_bill_excel.typeface = FontType.setCoconRegularFont(this)
        tv_billing.typeface = FontType.setCoconRegularFont(this)
        tv_daily_tea.typeface = FontType.setCoconRegularFont(this)
        // Passing the same value as flag and mask turns FLAG_FULLSCREEN on and leaves the other
        // window flags unchanged, which hides the status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    override fun setActionListener() {
        // Each listener builds an explicit Intent naming one activity class, with this activity as
        // context, and starts it.
        daily_tea.setOnClickListener {
            val intent = Intent(this, TeaDailyDairyActivity::class.java)
            startActivity(intent)
        }

        billing.setOnClickListener {
            val intent = Intent(this, TeaBillingActivity::class.java)
            startActivity(intent)
        }

        summary.setOnClickListener {
            val intent = Intent(this, TeaSummaryActivity::class.java)
            startActivity(intent)
        }

        bill_excel.setOnClickListener {
            val intent = Intent(this, TeaExcelBillActivity::class.java)
            startActivity(intent)
        }

    }

}
