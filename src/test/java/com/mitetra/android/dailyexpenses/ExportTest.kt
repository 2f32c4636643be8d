/*
 * Runs once for each drink and drives the CSV bill screen. The first generate tap starts the ad
 * SDK, the second marks the rewarded video as watched, and only a tap after that writes a file
 * into the drink's folder on external storage. The tests check the CSV lines for a chosen
 * customer, the toasts shown without a network or without rows, a folder path blocked by a plain
 * file, a name containing a slash, and that each screen puts a banner in its footer.
 */
package com.mitetra.android.dailyexpenses

import android.Manifest
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Environment
import android.widget.FrameLayout
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.mitetra.android.dailyexpenses.Screens.choose
import com.mitetra.android.dailyexpenses.Screens.start
import com.mitetra.android.dailyexpenses.Screens.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The CSV bill, unlocked by a rewarded video, and every screen's banner. */
class ExportTest(drink: Drink) : PerDrink(drink) {

    /**
     * The folder is recomputed on each read; for milk it is daily_expensive/Milk_dairy under
     * external storage.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val folder get() = File(Environment.getExternalStorageDirectory(),
        "daily_expensive/" + drink.label.replaceFirstChar { it.uppercase() } + "_dairy")

    @Before
    fun freshProcess() {
        // The advertiser id lookup runs at once; its result still reaches the main thread as a message.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // The ad SDK keeps its state in statics, which a new process starts without.
        IronSource::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        // The write permission is granted up front, so only each test's own conditions can stop
        // the file from being written.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Reads the screen's watch_video property through its getter by reflection, since each drink's
     * screen is a different class.
     */
    private fun watched(screen: Activity) = screen.javaClass.getMethod("getWatch_video").invoke(screen)

    /** Taps generate until the rewarded video has been watched: the first tap only starts the SDK. */
    private fun watchVideo(screen: Activity) {
        tap(screen, R.id.btn_generate_bill)
        // watch_video is "" after the first tap and "watched" after the second.
        assertEquals("", watched(screen))
        tap(screen, R.id.btn_generate_bill)
        assertEquals("watched", watched(screen))
    }

    @Test
    fun csvHoldsTheChosenCustomersRowsAndTotals() {
        drink.add(db, "Asha", "2026/12/01", drink.secondType, drink.quantity, 40.0)
        drink.add(db, "Ravi", "2026/12/01", drink.firstType, 2.0, 20.0)
        drink.add(db, "Asha", "2026/12/02", drink.firstType, 1.0, 10.0)
        val screen = start(drink.excel)
        choose(screen, R.id.sp_name, "Asha")
        watchVideo(screen)
        // Watching the video alone must not write a file.
        assertTrue(!folder.exists() || folder.list()!!.isEmpty())

        tap(screen, R.id.btn_generate_bill)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("file successfully created"))
        // There must be exactly one file, named after the customer and ending in .csv.
        val file = folder.listFiles()!!.single()
        assertTrue(file.name, file.name.startsWith("Asha") && file.name.endsWith(".csv"))
        // Ravi's row must be absent. For milk, 40*1.5 + 10 = 70 for 1.5 + 1.0 = 2.5 lit, and rates
        // print as 40.0 while totals print as 60. For tea and water, 40*3 + 10 = 130 for 4.
        val expected = when (drink.label) {
            "milk" -> listOf("Name,Date,Quantity,Milk type,Rate,Total,",
                "Asha,2026/12/01 : 10:00:00,1.5,Cow Milk,40.0,60,",
                "Asha,2026/12/02 : 10:00:00,1.0,Buffalo Milk,10.0,10,",
                "Dear Asha Your Total bill is :::::::::::: 70 Rs for  2.5 lit thank you")
            "tea" -> listOf("Name,Date,Quantity,Type,Rate,Total,",
                "Asha,2026/12/01 : 10:00:00,3,Coffee,40,120,",
                "Asha,2026/12/02 : 10:00:00,1,Tea,10,10,",
                "Dear Asha Your Total Tea bill is : 10 Rs for  1 Tea. Your Total Coffee bill is : 120 Rs for  3 Coffee." +
                    "Your Total bill is :::::::::::: 130 Rs for  4 thank you")
            else -> listOf("Name,Date,Quantity,Type,Rate,Total,",
                "Asha,2026/12/01 : 10:00:00,3,Jug,40,120,",
                "Asha,2026/12/02 : 10:00:00,1,Bottle,10,10,",
                "Dear Asha Your Total Bottle bill is : 10 Rs for  1 Bottle. Your Total Jug bill is : 120 Rs for  3 Jug." +
                    "Your Total bill is :::::::::::: 130 Rs for  4 thank you")
        }
        assertEquals(expected, file.readLines())
    }

    @Test
    fun withoutNetworkOrCustomersNothingIsWritten() {
        val screen = start(drink.excel)
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetworkInfo
        // With no active network, the first tap must only show a toast.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        tap(screen, R.id.btn_generate_bill)
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast())

        // The saved network info is restored before the video is watched.
        shadowOf(connectivity).setActiveNetworkInfo(network)
        watchVideo(screen)
        tap(screen, R.id.btn_generate_bill)
        // With no rows at all, the toast says so and nothing is written.
        assertEquals("Not found any record", ShadowToast.getTextOfLatestToast())
        assertTrue(!folder.exists() || folder.list()!!.isEmpty())
    }

    @Test
    fun aBlockedFolderWritesNothingAndANameWithASlashStaysInTheFolder() {
        // The slash in this name would otherwise act as a path separator.
        drink.add(db, "Asha/Ravi", "2026/12/01", drink.firstType, 1.0, 10.0)
        val screen = start(drink.excel)
        choose(screen, R.id.sp_name, "Asha/Ravi")
        watchVideo(screen)
        // A plain file takes the folder's path, so the folder cannot be created, and the tap must
        // leave that file in place.
        folder.parentFile!!.mkdirs()
        folder.writeText("")
        tap(screen, R.id.btn_generate_bill)
        assertTrue(folder.isFile)

        folder.delete()
        tap(screen, R.id.btn_generate_bill)
        // Once the file is gone the folder can be created; the slash becomes an underscore, so the
        // CSV lands inside the folder.
        assertTrue(folder.listFiles()!!.single().name.startsWith("Asha_Ravi"))
    }

    @Test
    fun everyScreenShowsItsBannerInTheFooter() {
        drink.add(db, "Asha", "2026/12/01", drink.firstType, 1.0, 10.0)
        for (screen in listOf(drink.entry, drink.billing, drink.summary, drink.details, drink.excel)) {
            // Every screen gets the name extra, which the details screen needs; the first child of
            // the footer must be the ad SDK's banner layout.
            val footer = start(screen, android.content.Intent().putExtra(drink.nameExtra, "Asha")).findViewById<FrameLayout>(R.id.banner_footer)
            assertTrue(screen.simpleName, footer.getChildAt(0) is IronSourceBannerLayout)
        }
    }
}
