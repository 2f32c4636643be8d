/*
 * Exercises DBHandler directly. Each of the milk, tea and water tables gets two rows, one of which
 * is updated by id, and the table's list dump is compared in full. A call to onUpgrade from
 * version 1 to 2 must then leave every dump unchanged. It also checks DateFormatter's conversion
 * from year-first to day-first dates.
 */
package com.mitetra.android.dailyexpenses

import com.mitetra.android.dailyexpenses.database.DBHandler
import com.mitetra.android.dailyexpenses.model.MilkCustomerDataModel
import com.mitetra.android.dailyexpenses.model.TeaCustomerDataModel
import com.mitetra.android.dailyexpenses.utils.DateFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** DBHandler's list dumps, updates that change only the row with the given id, and an upgrade that keeps every row. */
@RunWith(RobolectricTestRunner::class)
class DataTest {

    /**
     * The dumps below expect ids 1 and 2, so each table must start empty.
     */
    private val db = DBHandler(RuntimeEnvironment.getApplication())

    /**
     * Builds a tea or water row whose t_total the caller sets to quantity times rate, for example
     * 2 * 10 = 20.
     */
    private fun tea(name: String, type: String, quantity: Int, rate: Int) =
        TeaCustomerDataModel(0, name, "2026/12/01", "09:30:00", type, quantity, rate).apply { t_total = quantity * rate }

    @Test
    fun dumpsListEveryRowAndUpdatesChangeOnlyTheirRow() {
        // An empty table dumps as the empty string.
        assertEquals("", db.getMilkCustomerList())
        assertTrue(db.addMilkUser(MilkCustomerDataModel(0, "Asha", "2026/12/01", "09:30:00", "Cow Milk", 1.5, 40.0).apply { total = 60.0 }))
        db.addMilkUser(MilkCustomerDataModel(0, "Ravi", "2026/12/01", "09:30:00", "Buffalo Milk", 1.0, 50.0).apply { total = 50.0 })
        assertTrue(db.updatesinglerow(1, 2.0, "2026/12/02", "Buffalo Milk", "18:00:00", 45.0, 90.0))
        // Each row dumps after a newline as id, name, date, time, type, total, quantity and rate.
        // The milk total 90.0 prints as 90, while quantity and rate keep their decimals.
        assertEquals("\n1 Asha 2026/12/02 18:00:00 Buffalo Milk 90 2.0 45.0\n2 Ravi 2026/12/01 09:30:00 Buffalo Milk 50 1.0 50.0",
            db.getMilkCustomerList())

        db.addTeaUser(tea("Asha", "Tea", 2, 10))
        db.addTeaUser(tea("Ravi", "Coffee", 1, 15))
        db.updatesinglerowInTea(2, 3, "2026/12/03", "Tea", "07:00:00", 12, 36)
        assertEquals("\n1 Asha 2026/12/01 09:30:00 Tea 20 2 10\n2 Ravi 2026/12/03 07:00:00 Tea 36 3 12", db.getTeaCustomerList())

        db.addWaterUser(tea("Asha", "Jug", 1, 30))
        db.addWaterUser(tea("Ravi", "Bottle", 4, 20))
        // Only row 1 changes here; Ravi's row keeps its total of 80 = 4 * 20.
        db.updatesinglerowInWater(1, 2, "2026/12/04", "Bottle", "08:00:00", 25, 50)
        assertEquals("\n1 Asha 2026/12/04 08:00:00 Bottle 50 2 25\n2 Ravi 2026/12/01 09:30:00 Bottle 80 4 20", db.getWaterCustomerList())

        // A later version's upgrade keeps the tables and their rows.
        val rows = db.getMilkCustomerList() + db.getTeaCustomerList() + db.getWaterCustomerList()
        // The upgrade is called directly on the writable database, going from version 1 to 2.
        db.onUpgrade(db.writableDatabase, 1, 2)
        assertEquals(rows, db.getMilkCustomerList() + db.getTeaCustomerList() + db.getWaterCustomerList())
    }

    @Test
    fun dateFormatterTurnsAStoredDateIntoTheShownOne() {
        assertEquals("01/12/2026", DateFormatter().change_date_format("2026/12/01"))
    }
}
