/*
 * Runs once for each drink with a fresh database, adding rows through Drink.add and driving that
 * drink's billing screen. It covers today's bill for a chosen name, a bill between two picked
 * dates and its SMS intent, and the messages shown when a date is missing or no rows match. The
 * expected texts differ between drinks in wording, unit words and number format.
 */
package com.mitetra.android.dailyexpenses

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.mitetra.android.dailyexpenses.Screens.choose
import com.mitetra.android.dailyexpenses.Screens.pick
import com.mitetra.android.dailyexpenses.Screens.shown
import com.mitetra.android.dailyexpenses.Screens.start
import com.mitetra.android.dailyexpenses.Screens.tap
import com.mitetra.android.dailyexpenses.Screens.text
import com.mitetra.android.dailyexpenses.Screens.withArabicDigits
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Today's bill, the bill for a date range and sending a bill by SMS. */
class BillsTest(drink: Drink) : PerDrink(drink) {

    /**
     * Opens the drink's billing screen and selects the customer in the name spinner before any
     * button is tapped.
     */
    private fun billing(name: String): Activity {
        val screen = start(drink.billing)
        choose(screen, R.id.sp_name, name)
        return screen
    }

    /**
     * Calendar months count from zero, hence month - 1; date(2026, 12, 1) sets month index 11.
     */
    private fun date(year: Int, month: Int, day: Int): Calendar = Calendar.getInstance().apply { set(year, month - 1, day) }

    @Test
    fun todaysBillTotalsTheCustomersRowsOfToday() {
        val today = Date()
        val stored = SimpleDateFormat("yyyy/MM/dd", Locale.US).format(today)
        drink.add(db, "Asha", stored, drink.secondType, drink.quantity, 40.0)
        drink.add(db, "Asha", stored, drink.firstType, 1.0, 10.0)
        drink.add(db, "Ravi", stored, drink.firstType, 1.0, 99.0)
        // These rows have a fixed date that is not today and must stay out of today's bill; Kiran
        // has only such a row.
        drink.add(db, "Asha", "2026/01/02", drink.firstType, 2.0, 50.0)
        drink.add(db, "Kiran", "2026/01/02", drink.firstType, 2.0, 50.0)

        val screen = billing("Asha")
        tap(screen, R.id.btn_today_bill)
        // The unit word each drink's bill prints, spelt exactly as the screen spells it.
        val unit = mapOf("milk" to "lit", "tea" to "Tea", "water" to "Bottel").getValue(drink.label)
        // Worked example for milk: 1.5 at 40 plus 1.0 at 10 gives 40*1.5+10 = 70 RS for shown(2.5)
        // = "2.5". For tea and water it gives 130 RS for 4. Ravi's row and the rows on other days
        // are left out.
        assertEquals("Dear Asha Your bill Today " + SimpleDateFormat("dd/MM/yyyy", Locale.US).format(today) + " is " +
            (40 * drink.quantity + 10).toInt() + " RS for " + drink.shown(drink.quantity + 1) + " " + unit + " \nThank You",
            text(screen, R.id.tv_text_bill))

        val none = billing("Kiran")
        tap(none, R.id.btn_today_bill)
        // Kiran has no row for today, so only a message appears and both the bill text and the SMS
        // button stay hidden.
        assertTrue(shown(none).contains("Today entry is empty"))
        assertEquals(View.GONE, none.findViewById<View>(R.id.tv_text_bill).visibility)
        assertEquals(View.GONE, none.findViewById<View>(R.id.btn_send_sms).visibility)
    }

    @Test
    fun rangeBillTotalsTheRowsBetweenBothDatesAndIsSentBySms() {
        drink.add(db, "Asha", "2026/12/01", drink.firstType, 1.0, 10.0)
        drink.add(db, "Asha", "2026/12/05", drink.secondType, 2.0, 20.0)
        drink.add(db, "Asha", "2026/12/10", drink.secondType, 3.0, 30.0)
        // The rows for 11/30 and 12/11 lie one day outside each end of the range, and Ravi's row
        // belongs to another name; all three must be left out.
        drink.add(db, "Asha", "2026/11/30", drink.firstType, 4.0, 40.0)
        drink.add(db, "Asha", "2026/12/11", drink.secondType, 5.0, 50.0)
        drink.add(db, "Ravi", "2026/12/05", drink.firstType, 6.0, 60.0)

        val screen = billing("Asha")
        pick(screen, R.id.et_start_date, date(2026, 12, 1))
        pick(screen, R.id.et_end_date, date(2026, 12, 10))
        tap(screen, R.id.btn_milk_bill)
        val period = "01/12/2026 to 10/12/2026 is "
        // Only the three rows from 12/01 to 12/10 count, both ends included: 10 + 40 + 90 = 140
        // for 1 + 2 + 3 = 6 units. Tea and water split this into the first type (10 for 1) and the
        // second type (40 + 90 = 130 for 5).
        val bill = when (drink.label) {
            "milk" -> "Dear Asha your bill from " + period + "140 RS for 6.0 lit\nThank You"
            "tea" -> "Dear Asha Your total tea bill from  " + period + "10 Rs for  1 tea. and your total coffee bill is : " +
                "130 Rs for  5 Coffee.Your total bill is :::::::::::: 140 Rs for  6 Tea and Coffee\nThank you"
            else -> "Dear Asha Your total bottle bill from " + period + "10 Rs for  1 Bottle. And your total Jug bill is : " +
                "130 Rs for  5 Jug.Your total bill is :::::::::::: 140 Rs for  6 Bottle and Jud\nThank you"
        }
        assertEquals(bill, text(screen, R.id.tv_text_bill))

        tap(screen, R.id.btn_send_sms)
        // The SMS button must start an ACTION_VIEW intent on "sms:" that carries the same bill
        // text as sms_body.
        val sms = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, sms.action)
        assertEquals(Uri.parse("sms:"), sms.data)
        assertEquals(bill, sms.getStringExtra("sms_body"))

        // A device whose locale writes other digits finds the same rows.
        withArabicDigits {
            val local = billing("Asha")
            pick(local, R.id.et_start_date, date(2026, 12, 1))
            pick(local, R.id.et_end_date, date(2026, 12, 10))
            tap(local, R.id.btn_milk_bill)
            // Only the total is checked here; reaching 140 means all three rows in the range were
            // still found.
            assertTrue(text(local, R.id.tv_text_bill).contains(" 140 R"))
        }
    }

    @Test
    fun rangeBillAsksForBothDatesAndSaysWhenNothingIsFound() {
        drink.add(db, "Asha", "2026/12/01", drink.firstType, 1.0, 10.0)
        // Milk words its prompts differently from tea and water.
        val (from, to) = if (drink.label == "milk") "You must enter from date" to "You must enter to date" else "Enter From Date" to "Enter To Date"
        val screen = billing("Asha")
        tap(screen, R.id.btn_milk_bill)
        assertTrue(shown(screen).contains(from))
        // Each tap reports the next missing field: first the start date, then the end date.
        pick(screen, R.id.et_start_date, date(2025, 1, 1))
        tap(screen, R.id.btn_milk_bill)
        assertTrue(shown(screen).contains(to))
        // Both dates fall in 2025 while the only row is in 2026, so nothing is found and the bill
        // text stays hidden.
        pick(screen, R.id.et_end_date, date(2025, 12, 31))
        tap(screen, R.id.btn_milk_bill)
        assertTrue(shown(screen).contains("Not found any data"))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_text_bill).visibility)
    }
}
