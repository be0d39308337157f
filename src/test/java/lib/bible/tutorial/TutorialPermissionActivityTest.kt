/*
 * Tests the permission tutorial screen, which goes through an overlay step and then a notification
 * step before starting MainActivity and finishing. ShadowSettings sets whether overlays can be
 * drawn, and the shadow package manager and application set the notification permission and its
 * rationale. askOverlay presses Allow on the overlay step and checks that the system overlay
 * settings open first and the ExtraPermissionActivity description 300 ms later. Coming back to the
 * screen is simulated with pause and resume on the controller, after which the activity acts on
 * the current overlay state.
 */
package lib.bible.tutorial

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import lib.bible.MainActivity
import lib.page.core.ExtraPermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TutorialPermissionActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Returns the controller rather than the activity, so tests can pause and resume it.
     */
    private fun start(): ActivityController<TutorialPermissionActivity> =
        Robolectric.buildActivity(TutorialPermissionActivity::class.java).setup()

    /** Allow tapped on the overlay step: the overlay settings, then the description over them. */
    private fun askOverlay(controller: ActivityController<TutorialPermissionActivity>) {
        val activity = controller.get()
        activity.findViewById<android.view.View>(lib.bible.R.id.btn_allow).performClick()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).nextStartedActivity.action)
        // Moves the main looper's clock 300 ms ahead, so the delayed start of the description
        // runs.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        val extra = shadowOf(activity).nextStartedActivity
        assertEquals(ExtraPermissionActivity::class.java.name, extra.component!!.className)
        // The description is started with the type "permission_overlay".
        assertEquals("permission_overlay", extra.getStringExtra("type"))
    }

    private fun assertMainOpened(activity: TutorialPermissionActivity) {
        // MainActivity must be the latest started screen, and the tutorial must finish.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun overlayGranted_thenNotificationGranted_opensMain() {
        ShadowSettings.setCanDrawOverlays(false)
        val controller = start()
        askOverlay(controller)

        ShadowSettings.setCanDrawOverlays(true)
        // Pause and resume stand for the return from settings. With overlays now allowed, the
        // screen goes on to request POST_NOTIFICATIONS itself.
        controller.pause().resume()
        val activity = controller.get()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions.single())

        // No dialog is shown under Robolectric, so the grant is delivered by calling the result
        // method directly.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertMainOpened(activity)
    }

    @Test
    fun overlayDenied_staysOnTheOverlayStep() {
        ShadowSettings.setCanDrawOverlays(false)
        val controller = start()
        askOverlay(controller)

        controller.pause().resume()
        // With overlays still denied, step stays at 1 and a toast is shown.
        assertEquals(1, controller.get().step)
        assertTrue(ShadowToast.shownToastCount() > 0)
    }

    @Test
    fun notificationDenied_stillOpensMain() {
        ShadowSettings.setCanDrawOverlays(true)
        val activity = start().get()
        // With overlays already allowed, the screen starts at step 2.
        assertEquals(2, activity.step)
        activity.findViewById<android.view.View>(lib.bible.R.id.btn_allow).performClick()

        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // A denied notification permission still ends in MainActivity.
        assertMainOpened(activity)
    }

    @Test
    fun rationaleDue_opensTheAppNotificationSettings() {
        ShadowSettings.setCanDrawOverlays(true)
        val activity = start().get()
        // With a rationale due, Allow opens the app's notification settings instead of requesting
        // the permission.
        app.packageManager.let { shadowOf(it).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true) }
        activity.findViewById<android.view.View>(lib.bible.R.id.btn_allow).performClick()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun everythingGranted_skipsToMain() {
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // With both permissions already granted, setup alone opens MainActivity and finishes the
        // tutorial.
        assertMainOpened(start().get())
    }
}
