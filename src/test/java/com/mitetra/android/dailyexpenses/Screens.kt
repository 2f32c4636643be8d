package com.mitetra.android.dailyexpenses

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.Locale

/** Test helpers: start screens as the app does, tap, type and read what a user sees. */
object Screens {

    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get()

    /** The intent that [activity] started last, checked to open [expected]. */
    fun started(activity: Activity, expected: Class<out Activity>): Intent {
        val intent = shadowOf(activity).nextStartedActivity
        assertNotNull("no screen started", intent)
        assertEquals(expected.name, intent.component!!.className)
        return intent
    }

    /** Taps [id] on [activity] and starts the screen that the tap asked for. */
    fun <T : Activity> tapInto(activity: Activity, id: Int, expected: Class<T>): T {
        tap(activity, id)
        return start(expected, started(activity, expected))
    }

    fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<TextView>(id).setText(text)

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    /** Chooses the entry [value] in the spinner [id]. */
    fun choose(activity: Activity, id: Int, value: Any) {
        val spinner = activity.findViewById<Spinner>(id)
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == value })
        idle()
    }

    /** Taps the date field [id] and sets [date] in the picker that opens. */
    fun pick(activity: Activity, id: Int, date: Calendar) {
        tap(activity, id)
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Every text shown on the screen, snackbars included. */
    fun shown(activity: Activity): List<String> {
        idle()
        val texts = ArrayList<String>()
        fun walk(view: View) {
            if (view is TextView && view.isShown) texts.add(view.text.toString().trim())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }

    /** The rows that [id]'s list shows, laid out as on screen. */
    fun rows(activity: Activity, id: Int): List<View> {
        val list = activity.findViewById<RecyclerView>(id)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs [block] on a device whose locale writes other digits than ASCII. */
    fun <T> withArabicDigits(block: () -> T): T {
        val locale = Locale.getDefault()
        Locale.setDefault(Locale("ar", "EG"))
        try {
            return block()
        } finally {
            Locale.setDefault(locale)
        }
    }
}
