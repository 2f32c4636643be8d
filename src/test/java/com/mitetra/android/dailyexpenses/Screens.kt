package com.mitetra.android.dailyexpenses

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Test helpers: start screens as the app does and follow the screens they start. */
object Screens {

    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(type, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type)).setup().get()

    /** The intent that [activity] started last, checked to open [expected]. */
    fun started(activity: Activity, expected: Class<out Activity>): Intent {
        val intent = shadowOf(activity).nextStartedActivity
        assertNotNull("no screen started", intent)
        assertEquals(expected.name, intent.component!!.className)
        return intent
    }

    /** Taps [id] on [activity] and starts the screen that the tap asked for. */
    fun <T : Activity> tapInto(activity: Activity, id: Int, expected: Class<T>): T {
        activity.findViewById<View>(id).performClick()
        idle()
        return start(expected, started(activity, expected))
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
