/*
 * Robolectric tests run OverlayService by hand with a start command and check whether the overlay
 * window ends up showing and whether the service stops itself. Before each test, overlay drawing
 * and the overlay preference are switched on, and the window is hidden after each test. The repeat
 * mode and next time saved in PopupPrefs decide what shouldShowOverlay returns. An open
 * ExtraPermissionActivity for the overlay permission makes the service hide the overlay instead of
 * showing it.
 */
package lib.bible.overlay

import android.app.Application
import android.content.Intent
import android.provider.Settings
import android.view.View
import org.robolectric.RuntimeEnvironment
import lib.page.core.ExtraPermissionActivity
import lib.page.core.OverlayWindow
import lib.page.core.PopupPrefs
import lib.page.core.PrefUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class OverlayServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun overlayOn() {
        ShadowSettings.setCanDrawOverlays(true)
        // Switches the overlay preference on under the key that OverlayPrefs gives, so the service
        // finds it enabled.
        PrefUtil.putBoolean(OverlayPrefs.getPrefKey(), true)
    }

    @After
    fun clear() = OverlayWindow.hide()

    private fun runService(): OverlayService {
        // Creates the service and delivers one start command with flags 0 and start id 1, as the
        // system would after startService.
        val controller = Robolectric.buildService(OverlayService::class.java, Intent(app, OverlayService::class.java)).create()
        controller.startCommand(0, 1)
        return controller.get()
    }

    @Test
    fun inTheBackground_showsTheOverlayView_unlessARepeatWindowIsOpen_andStops() {
        val service = runService()
        assertTrue(OverlayWindow.isShowing())
        assertTrue(shadowOf(service).isStoppedBySelf)

        OverlayWindow.hide()
        // A repeat_10 mode whose next time is one minute ahead keeps the overlay from showing on
        // this run.
        PopupPrefs.save("repeat_10", (System.currentTimeMillis() + 60_000).toString())
        runService()
        assertFalse(OverlayWindow.isShowing())
    }

    @Test
    fun inTheForeground_resetsTheOverlay_andStops() {
        // Puts a view up first, so the test can see the service hide it while the overlay
        // permission screen is in front.
        OverlayWindow.show(View(app))
        Robolectric.buildActivity(ExtraPermissionActivity::class.java,
            Intent(app, ExtraPermissionActivity::class.java).putExtra("type", "permission_overlay")).setup()

        val service = runService()
        assertFalse(OverlayWindow.isShowing())
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun repeatWindowRule() {
        val service = OverlayService()
        val now = System.currentTimeMillis()

        // With a repeat_30 mode and next time 0, the first check must return false and move the
        // next time to about now plus 30 minutes (1,800,000 ms, within 5 seconds). The second
        // check must then return true.
        PopupPrefs.save("repeat_30", "0")
        assertFalse(service.shouldShowOverlay())
        assertTrue(Math.abs(PopupPrefs.getNextTime().toLong() - now - 30 * 60 * 1000L) < 5_000)
        assertTrue(service.shouldShowOverlay())

        // A pause mode whose time has already passed must return false and reset the mode to "0".
        PopupPrefs.save("pause", (now - 1).toString())
        assertFalse(service.shouldShowOverlay())
        assertEquals("0", PopupPrefs.getMode())
    }
}
