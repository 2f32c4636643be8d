/*
 * Checks under Robolectric that AdManager loads an interstitial once the ad SDK has started and
 * rewards a watched video. It also checks that the main, tea and water screens track their
 * visibility and shut down their interstitial timer when destroyed.
 */
package com.mitetra.android.dailyexpenses

import android.app.Activity
import com.ironsource.mediationsdk.IronSource
import com.mitetra.android.dailyexpenses.activity.MainActivity
import com.mitetra.android.dailyexpenses.activity.TeaDailyDairyActivity
import com.mitetra.android.dailyexpenses.activity.WaterDailyDairyActivity
import com.mitetra.android.dailyexpenses.utils.AdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPausedAsyncTask

/** AdManager's interstitial and rewarded video, and the screens' interstitial timers. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @Test
    fun interstitialLoadsOnceTheSdkIsStartedAndTheVideoRewardsTheManager() {
        // Runs each AsyncTask at once on the calling thread, so its work is done before idle is
        // called.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // The ad SDK keeps its state in statics, which a new process starts without.
        for (field in listOf("initialized", "interstitialReady")) {
            // Reflection makes each private flag writable and sets it to false; the receiver is
            // null because the fields are static.
            IronSource::class.java.getDeclaredField(field).apply { isAccessible = true }.setBoolean(null, false)
        }
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdManager().prepareAd(screen)
        Screens.idle()
        assertTrue(IronSource.isInterstitialReady())

        AdManager().prepareVideo(screen)
        // The reward callback must log exactly one entry with the message "video 1" under this
        // tag; single throws if there are zero entries or several.
        assertEquals("video 1", ShadowLog.getLogsForTag("onRewardedVideoAdRewarded").single().msg)
    }

    @Test
    fun screensStopShowingInterstitialsOnceHiddenAndTheirTimerOnceClosed() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val tea = Robolectric.buildActivity(TeaDailyDairyActivity::class.java).setup()
        val water = Robolectric.buildActivity(WaterDailyDairyActivity::class.java).setup()
        assertTrue(home.get().isVisible && tea.get().isVisible && water.get().isVisible)
        // Pausing and then stopping each screen must clear isVisible before the screens are
        // destroyed.
        for (screen in listOf(home, tea, water)) screen.pause().stop()
        assertFalse(home.get().isVisible || tea.get().isVisible || water.get().isVisible)
        for (screen in listOf(home, tea, water)) screen.destroy()
        // scheduler is nullable, hence the !!; the executor of every screen must report shutdown
        // once the screen is destroyed.
        assertTrue(listOf(home.get().scheduler, tea.get().scheduler, water.get().scheduler).all { it!!.isShutdown })
    }
}
