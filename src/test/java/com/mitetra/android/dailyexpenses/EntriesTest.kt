/*
 * Runs once for each drink against a fresh database and drives the entry, contacts, summary and
 * details screens through the Screens helpers. Each save is checked against the rows read back
 * through Drink.rows, along with refusals for an empty name, an empty or zero rate, and a future
 * date. A stub contacts provider answers the contact pick once the permission has been granted.
 * Editing opens the entry screen from a details row and must rewrite that row in place without
 * changing its date.
 */
package com.mitetra.android.dailyexpenses

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import com.mitetra.android.dailyexpenses.Screens.idle
import com.mitetra.android.dailyexpenses.Screens.pick
import com.mitetra.android.dailyexpenses.Screens.rows
import com.mitetra.android.dailyexpenses.Screens.shown
import com.mitetra.android.dailyexpenses.Screens.start
import com.mitetra.android.dailyexpenses.Screens.started
import com.mitetra.android.dailyexpenses.Screens.tap
import com.mitetra.android.dailyexpenses.Screens.text
import com.mitetra.android.dailyexpenses.Screens.type
import com.mitetra.android.dailyexpenses.Screens.withArabicDigits
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Add an entry, take a name from contacts, list customers and their entries, edit one. */
class EntriesTest(drink: Drink) : PerDrink(drink) {

    /**
     * Runs the check with the drink as receiver, so the check can call Drink's Cursor.text and
     * Cursor.number; the cursor is closed even when an assertion throws.
     */
    private fun <T> Cursor.use(check: Drink.(Cursor) -> T): T = try { drink.check(this) } finally { close() }

    /**
     * Opens the entry screen and types a name and a rate; date, type and quantity stay at whatever
     * the screen starts with.
     */
    private fun fill(name: String, rate: String): Activity {
        val screen = start(drink.entry)
        type(screen, R.id.et_name, name)
        type(screen, R.id.et_rate, rate)
        return screen
    }

    @Test
    fun saveStoresTheEntryAndRefusesIncompleteOnes() {
        val first = fill("Asha", "40")
        // Picks the second type and a quantity; idle follows the selection so that the screen has
        // handled it before save is tapped.
        tap(first, drink.secondTypeId)
        first.findViewById<Spinner>(R.id.sp_quantity).setSelection(drink.quantityPosition)
        idle()
        tap(first, R.id.btn_save)
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast())
        assertTrue(first.isFinishing)
        // Ravi's entry keeps the default type and first quantity, so its total is 12 *
        // firstQuantity: 3 for milk (0.25), 12 for tea and water.
        tap(fill("Ravi", "12"), R.id.btn_save)

        val today = SimpleDateFormat("yyyy/MM/dd", Locale.US).format(Date())
        drink.rows(db, "Asha").use {
            // Asha's total is the rate times the chosen quantity: 40 * 1.5 = 60 for milk, 40 * 3 =
            // 120 for tea and water.
            assertEquals(1, it.count)
            assertEquals(today, it.text("date"))
            assertEquals(drink.secondType, it.text("type"))
            assertEquals(drink.quantity, it.number("quantity"), 0.0)
            assertEquals(40 * drink.quantity, it.number("total"), 0.0)
        }
        drink.rows(db, "Ravi").use {
            assertEquals(drink.firstType, it.text("type"))
            assertEquals(12 * drink.firstQuantity, it.number("total"), 0.0)
        }

        // Each incomplete entry must show its own message and keep the screen open; the message
        // also serves as the assertion's failure text.
        for ((name, rate, message) in listOf(Triple("", "40", "You must enter name"),
                Triple("Kiran", "", "You must enter rate"), Triple("Kiran", "0", "Rate must be greater than 0"))) {
            val screen = fill(name, rate)
            tap(screen, R.id.btn_save)
            assertTrue(message, shown(screen).contains(message))
            assertFalse(screen.isFinishing)
        }
        val future = fill("Kiran", "40")
        // Tomorrow's date must be refused.
        pick(future, R.id.et_date, Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) })
        tap(future, R.id.btn_save)
        assertTrue(shown(future).contains("Enter valid date"))
        // Neither Kiran's refused entries nor the nameless one may reach the table.
        drink.rows(db, "Kiran").use { assertEquals(0, it.count) }
        drink.rows(db, "").use { assertEquals(0, it.count) }

        // A device whose locale writes other digits still stores the date in ASCII digits.
        withArabicDigits { tap(fill("Mira", "12"), R.id.btn_save) }
        drink.rows(db, "Mira").use { assertEquals(today, it.text("date")) }
    }

    @Test
    fun contactsIconAsksForThePermissionThenFillsThePickedName() {
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        val screen = start(drink.entry)
        // Drains the activities started for result, stopping when nextStartedActivityForResult
        // returns null.
        fun startedForResult() = generateSequence { shadowOf(screen).nextStartedActivityForResult?.intent }.toList()
        tap(screen, R.id.iv_contacts_name)
        // Without READ_CONTACTS the tap must request the permission instead of opening the picker.
        assertFalse(startedForResult().any { it.action == Intent.ACTION_PICK })
        assertTrue(shadowOf(screen).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.READ_CONTACTS))

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        tap(screen, R.id.iv_contacts_name)
        // Once the permission is granted, exactly one activity is started for result, and it must
        // be the pick.
        val pick = startedForResult().single()
        assertEquals(Intent.ACTION_PICK, pick.action)
        // Hands back contact id 7 as the picker's result; the screen must then fill the name field
        // with that contact's display name.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
            Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)))
        assertEquals("Meena Shah", text(screen, R.id.et_name))
    }

    /** The device's contacts, holding one contact with a phone number. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true

        /**
         * Chooses the answer by the URI's last path segment: phone lookups get one number and
         * email lookups get no rows. Any other URI returns the single contact row, with id 7 and a
         * phone number.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            when (uri.pathSegments.last()) {
                "phones" -> MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)).apply { addRow(arrayOf("98765 43210")) }
                "emails" -> MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Email.DATA))
                else -> MatrixCursor(arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER)).apply { addRow(arrayOf("7", "Meena Shah", "1")) }
            }

        /**
         * Type lookups and writes answer with null or with zero rows changed.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun summaryListsEachCustomerOnceAndOpensTheirDetails() {
        // With an empty table the summary shows its no-data message.
        assertTrue(shown(start(drink.summary)).contains("There are no Data"))

        drink.add(db, "Asha", "2026/12/01", drink.firstType, 1.0, 10.0)
        drink.add(db, "Asha", "2026/12/02", drink.firstType, 1.0, 10.0)
        drink.add(db, "Ravi", "2026/12/02", drink.firstType, 1.0, 10.0)
        val summary = start(drink.summary)
        // Rows are keyed by their shown customer name so that one can be clicked by name.
        val names = rows(summary, R.id.recycler_summary).associateBy { it.findViewById<TextView>(R.id.tv_customer_name).text.toString() }
        assertEquals(setOf("Asha", "Ravi"), names.keys)
        names.getValue("Ravi").performClick()
        // Clicking a row must start the details screen with the name under the drink's extra key:
        // name for milk, t_name for tea and water.
        assertEquals("Ravi", started(summary, drink.details).getStringExtra(drink.nameExtra))
    }

    /**
     * Starts the details screen the way the summary does, passing the name under the drink's extra
     * key.
     */
    private fun details(name: String) = start(drink.details, Intent().putExtra(drink.nameExtra, name))

    /**
     * Reads a history row's date, rate, quantity and type texts, in that order.
     */
    private fun shownRow(row: android.view.View) = listOf(R.id.tv_date, R.id.tv_rate, R.id.tv_quantity, R.id.tv_type)
        .map { row.findViewById<TextView>(it).text.toString() }

    @Test
    fun detailsShowOnlyThatCustomersEntries() {
        drink.add(db, "Asha", "2026/12/01", drink.secondType, drink.quantity, 40.0, "10:15:00")
        drink.add(db, "Ravi", "2026/12/01", drink.firstType, 1.0, 10.0)
        drink.add(db, "Asha", "2026/11/30", drink.firstType, 2.0, 20.0, "08:05:00")

        // Ravi's row must be absent. Dates show day first followed by the time, and numbers go
        // through shown, so the rate reads 40.0 for milk but 40 for tea and water.
        val rows = rows(details("Asha"), R.id.recycler_history).map { shownRow(it) }
        assertEquals(listOf(
            listOf("01/12/2026 10:15:00", "Rate: " + drink.shown(40.0), "Qty: " + drink.shown(drink.quantity), drink.secondType),
            listOf("30/11/2026 08:05:00", "Rate: " + drink.shown(20.0), "Qty: " + drink.shown(2.0), drink.firstType)), rows)
    }

    @Test
    fun editingAnEntryRewritesItAndKeepsItsDate() {
        drink.add(db, "Asha", "2026/12/01", drink.secondType, drink.quantity, 40.0, "10:15:00")
        val list = details("Asha")
        // Clicking the first history row starts the entry screen; that intent is then used to open
        // the edit screen.
        rows(list, R.id.recycler_history)[0].performClick()
        val edit = start(drink.entry, started(list, drink.entry))
        idle()
        // The edit screen must come back filled in: the save button reads update, the date is day
        // first, and the stored time, rate, type radio and quantity position are all restored.
        assertEquals("update", text(edit, R.id.btn_save))
        assertEquals("Asha", text(edit, R.id.et_name))
        assertEquals("01/12/2026", text(edit, R.id.et_date))
        assertEquals("10:15:00", text(edit, R.id.tv_time))
        assertEquals(drink.shown(40.0), text(edit, R.id.et_rate))
        assertTrue(edit.findViewById<RadioButton>(drink.secondTypeId).isChecked)
        assertEquals(drink.quantityPosition, edit.findViewById<Spinner>(R.id.sp_quantity).selectedItemPosition)

        // Clearing the rate must be refused just as it is for a new entry.
        type(edit, R.id.et_rate, "")
        tap(edit, R.id.btn_save)
        assertTrue(shown(edit).contains("You must enter rate"))
        type(edit, R.id.et_rate, "50")
        tap(edit, R.id.btn_save)
        assertEquals("Update Successfully", ShadowToast.getTextOfLatestToast())
        // There is still one row with its date unchanged, and its total is 50 * quantity: 75 for
        // milk, 150 for tea and water.
        drink.rows(db, "Asha").use {
            assertEquals(1, it.count)
            assertEquals("2026/12/01", it.text("date"))
            assertEquals(drink.quantity, it.number("quantity"), 0.0)
            assertEquals(50.0, it.number("rate"), 0.0)
            assertEquals(50 * drink.quantity, it.number("total"), 0.0)
        }
        // The details list must still show the original date and time.
        assertEquals("01/12/2026 10:15:00", shownRow(rows(details("Asha"), R.id.recycler_history)[0])[0])
    }
}
