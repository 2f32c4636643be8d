/*
 * Robolectric tests of the home screen's overflow menu and of the app's default uncaught-exception
 * handler. The menu test taps the more icon and fires the newest popup's item listener. It then
 * checks the intent each item starts: the privacy policy screen and its text, or a chooser
 * wrapping a send intent. The crash test swaps in a security manager that turns System.exit into
 * an exception carrying the status. It restores that manager and the default handler in a finally
 * block.
 */
package com.mitetra.android.dailyexpenses

import android.content.Intent
import android.os.Process
import com.mitetra.android.dailyexpenses.Screens.shown
import com.mitetra.android.dailyexpenses.Screens.start
import com.mitetra.android.dailyexpenses.Screens.started
import com.mitetra.android.dailyexpenses.Screens.tap
import com.mitetra.android.dailyexpenses.activity.MainActivity
import com.mitetra.android.dailyexpenses.activity.PrivacyPolicyActivity
import com.mitetra.android.dailyexpenses.utils.CrashReportHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowProcess

/** The home screen's menu and the crash report. */
@RunWith(RobolectricTestRunner::class)
class HomeMenuAndCrashTest {

    private fun choose(home: MainActivity, item: Int) {
        tap(home, R.id.iv_more)
        // The popup that the tap just showed is the latest one; its click listener is called
        // directly with that menu's own item, as a user's choice would be.
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
    }

    @Test
    fun menuOpensThePrivacyPolicyAndSharesTheApp() {
        val home = start(MainActivity::class.java)
        choose(home, R.id.privacy_policy)
        // The started intent is only recorded, so started() checks that it names the policy screen
        // and start() builds that screen from it.
        val policy = start(PrivacyPolicyActivity::class.java, started(home, PrivacyPolicyActivity::class.java))
        assertTrue(shown(policy).contains(policy.getString(R.string.privacy_policy_text)))

        choose(home, R.id.share)
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Manage your drink expense"))
    }

    /** Refuses the handler's System.exit, so that the test JVM lives on. */
    private class NoExit : SecurityManager() {
        /**
         * Allows every other permission, so setSecurityManager(null) in the finally block still
         * works.
         */
        override fun checkPermission(perm: java.security.Permission) {}
        /**
         * An exit(10) becomes a SecurityException with the message "exit 10", which the test
         * compares.
         */
        override fun checkExit(status: Int) = throw SecurityException("exit $status")
    }

    @Test
    fun crashMailsTheStackTraceThenEndsTheProcess() {
        val home = start(MainActivity::class.java)
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        assertTrue(handler is CrashReportHandler)
        // Empties the queue of started intents, so the next intent read is the one the handler
        // starts.
        shadowOf(home).clearNextStartedActivities()

        System.setSecurityManager(NoExit())
        val exit = try {
            handler!!.uncaughtException(Thread.currentThread(), IllegalStateException("broken total"))
            // Reached only if the handler returns without exiting; then exit stays null and the
            // check below fails.
            null
        } catch (e: SecurityException) {
            e.message
        } finally {
            System.setSecurityManager(null)
            // Both globals would otherwise outlive this test in the same JVM.
            Thread.setDefaultUncaughtExceptionHandler(null)
        }
        assertEquals("exit 10", exit)
        // ShadowProcess records the kill of this pid instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        val mail = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("Daily Expenses: Something went wrong", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("java.lang.IllegalStateException: broken total"))
    }
}
