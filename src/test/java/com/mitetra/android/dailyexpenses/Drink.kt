package com.mitetra.android.dailyexpenses

import android.app.Activity
import android.database.Cursor
import com.mitetra.android.dailyexpenses.activity.*
import com.mitetra.android.dailyexpenses.database.DBHandler
import com.mitetra.android.dailyexpenses.model.MilkCustomerDataModel
import com.mitetra.android.dailyexpenses.model.TeaCustomerDataModel
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** What differs between the milk, tea and water screens, as the tests drive them. */
class Drink(
    val label: String,
    val entry: Class<out Activity>,
    val summary: Class<out Activity>,
    val details: Class<out Activity>,
    val billing: Class<out Activity>,
    val excel: Class<out Activity>,
    val nameExtra: String,
    /** The first (default) and second radio button: id and label. */
    val firstType: String,
    val secondTypeId: Int,
    val secondType: String,
    /** The quantity list: a position and the value it stands for. */
    val quantityPosition: Int,
    val quantity: Double,
    val firstQuantity: Double,
    val wholeNumbers: Boolean,
) {
    override fun toString() = label

    fun Cursor.text(column: String): String = getString(getColumnIndex(column))

    fun Cursor.number(column: String): Double = getDouble(getColumnIndex(column))

    /** A number as the screens print it: milk as a Double, tea and water as an Int. */
    fun shown(value: Double): String = if (wholeNumbers) value.toInt().toString() else value.toString()

    /** Adds a row through DBHandler, as the entry screen does. */
    fun add(db: DBHandler, name: String, date: String, type: String, quantity: Double, rate: Double, time: String = "10:00:00") {
        if (!wholeNumbers) {
            val row = MilkCustomerDataModel(0, name, date, time, type, quantity, rate)
            row.total = rate * quantity
            db.addMilkUser(row)
        } else {
            val row = TeaCustomerDataModel(0, name, date, time, type, quantity.toInt(), rate.toInt())
            row.t_total = row.t_rate * row.t_quantity
            if (label == "tea") db.addTeaUser(row) else db.addWaterUser(row)
        }
    }

    fun rows(db: DBHandler, name: String): Cursor = when (label) {
        "milk" -> db.getnamebills(name)!!
        "tea" -> db.getTeaNamebills(name)!!
        else -> db.getWaterNamebills(name)!!
    }

    companion object {
        val milk = Drink("milk", MilkDailyDairyActivity::class.java, MilkSummaryActivity::class.java,
            MilkNameDetailsActivity::class.java, MilkBillingActivity::class.java, MilkExcelBillActivity::class.java,
            "name", "Buffalo Milk", R.id.rb_cow, "Cow Milk", 5, 1.5, 0.25, false)
        val tea = Drink("tea", TeaDailyDairyActivity::class.java, TeaSummaryActivity::class.java,
            TeaNameDetailsActivity::class.java, TeaBillingActivity::class.java, TeaExcelBillActivity::class.java,
            "t_name", "Tea", R.id.rb_coffee, "Coffee", 2, 3.0, 1.0, true)
        val water = Drink("water", WaterDailyDairyActivity::class.java, WaterSummaryActivity::class.java,
            WaterNameDetailsActivity::class.java, WaterBillingActivity::class.java, WaterExcelBillActivity::class.java,
            "t_name", "Bottle", R.id.rb_jug, "Jug", 2, 3.0, 1.0, true)

        @JvmStatic
        fun all(): List<Array<Any>> = listOf(arrayOf<Any>(milk), arrayOf<Any>(tea), arrayOf<Any>(water))
    }
}

/** Base of the tests that run once for each drink, each with a fresh database. */
@RunWith(ParameterizedRobolectricTestRunner::class)
abstract class PerDrink(protected val drink: Drink) {

    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun drinks() = Drink.all()
    }

    protected val db = DBHandler(RuntimeEnvironment.getApplication())
}
