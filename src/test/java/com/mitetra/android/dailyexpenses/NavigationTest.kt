/*
 * Checks that each of the three home cards opens its dashboard and that each dashboard's four
 * cards open its daily, billing, summary and Excel bill screens. tapInto taps a view, asserts the
 * recorded intent names the expected class, then builds that activity from the intent. The
 * dashboards share the ids cv_billing, cv_summary and cv_bill_excel, so only the class each tap
 * must reach tells them apart.
 */
package com.mitetra.android.dailyexpenses

import com.mitetra.android.dailyexpenses.Screens.tapInto
import com.mitetra.android.dailyexpenses.activity.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    @Test
    fun homeCardsOpenEachDashboardAndItsFourScreens() {
        val home = Screens.start(MainActivity::class.java)
        // The returned dashboard is the source of its four taps, while home stays the source for
        // the other two cards.
        val milk = tapInto(home, R.id.cv_milk, MilkDashboardActivity::class.java)
        tapInto(milk, R.id.cv_daily_milk, MilkDailyDairyActivity::class.java)
        tapInto(milk, R.id.cv_billing, MilkBillingActivity::class.java)
        tapInto(milk, R.id.cv_summary, MilkSummaryActivity::class.java)
        tapInto(milk, R.id.cv_bill_excel, MilkExcelBillActivity::class.java)

        val tea = tapInto(home, R.id.cv_tea, TeaDashboardActivity::class.java)
        tapInto(tea, R.id.cv_daily_tea, TeaDailyDairyActivity::class.java)
        tapInto(tea, R.id.cv_billing, TeaBillingActivity::class.java)
        tapInto(tea, R.id.cv_summary, TeaSummaryActivity::class.java)
        tapInto(tea, R.id.cv_bill_excel, TeaExcelBillActivity::class.java)

        val water = tapInto(home, R.id.cv_water, WaterDashboardActivity::class.java)
        tapInto(water, R.id.cv_daily_water, WaterDailyDairyActivity::class.java)
        tapInto(water, R.id.cv_billing, WaterBillingActivity::class.java)
        tapInto(water, R.id.cv_summary, WaterSummaryActivity::class.java)
        tapInto(water, R.id.cv_bill_excel, WaterExcelBillActivity::class.java)
    }
}
