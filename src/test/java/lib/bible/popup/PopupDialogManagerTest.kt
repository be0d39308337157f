/*
 * Robolectric tests open PopupDialogManager's confirm, lock-screen permission and progress dialogs
 * over the main screen and check what they show and report. The confirm dialogs call the
 * listener's actionYes only from the done button, and a local counter records the calls. The
 * lock-screen dialog is kept in lockPermissionDialog, so a second request reuses it. Once the
 * missing permissions are granted and the activity resumes, onPermissionUnlocked fires and the
 * field is cleared. The progress dialog is tracked through LoadingDialog.current, which is set
 * while the dialog shows and null after it is hidden.
 */
package lib.bible.popup

import android.Manifest
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import lib.bible.MainActivity
import lib.bible.R
import lib.bible.grantDeliveryPermissions
import lib.bible.startMainScreen
import lib.page.core.LoadingDialog
import lib.page.core.util.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

/** The popup dialogs that PopupDialogManager opens over the activity in front. */
@RunWith(RobolectricTestRunner::class)
class PopupDialogManagerTest {
    /**
     * Drains the main looper, so dialogs posted by the manager are showing before the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theConfirmDialogReportsYesAndCancelOnlyCloses() {
        startMainScreen()
        var yes = 0
        val listener = object : PopupDialogManager.ConfirmListener {
            override fun actionYes() { yes++ }
        }
        // The third argument fills the description text, and cancel closes the dialog without
        // calling actionYes.
        PopupDialogManager.showDescriptionDialog(R.string.lock_permission_title, R.string.lock_permission_overlay, "3 items", listener)
        idle()
        var dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertEquals("3 items", dialog.findViewById<TextView>(R.id.text_confirm_description).text.toString())
        dialog.findViewById<View>(R.id.button_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(0, yes)

        // A message dialog has no title, so its title view is gone.
        PopupDialogManager.showMessageDialog("Delete all?", listener)
        idle()
        dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.text_confirm_title).visibility)
        dialog.findViewById<View>(R.id.button_done).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(1, yes)
    }

    @Test
    fun theLockScreenDialogIsShownOnceAndReportsTheUnlockWhenNothingIsMissing() {
        grantDeliveryPermissions()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // Overlay drawing is denied after the screen is up, so the overlay is the permission the
        // dialog asks for.
        ShadowSettings.setCanDrawOverlays(false)
        var unlocked = 0
        val listener = object : PopupDialogManager.PopupActionListener {
            override fun onPermissionUnlocked() { unlocked++ }
        }
        PopupDialogManager.showLockScreenPermission(activity.supportFragmentManager, Utils.LockPermissionStatus.OVERLAY, listener)
        idle()
        val dialog = PopupDialogManager.lockPermissionDialog!!
        // A second request, even with ALL status, keeps the same dialog and its overlay text.
        PopupDialogManager.showLockScreenPermission(activity.supportFragmentManager, Utils.LockPermissionStatus.ALL, listener)
        idle()
        assertTrue(PopupDialogManager.lockPermissionDialog === dialog)
        assertEquals(activity.getString(R.string.lock_permission_overlay),
            dialog.requireView().findViewById<TextView>(R.id.text_lock_permission).text.toString())

        // Done must open the system screen for the overlay permission.
        dialog.requireView().findViewById<View>(R.id.button_done).performClick()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).nextStartedActivity.action)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Pausing and resuming lets the dialog check the permissions again. With overlay and
        // notifications now granted, it reports the unlock once, clears the field and removes
        // itself.
        controller.pause().resume()
        idle()
        assertEquals(1, unlocked)
        assertNull(PopupDialogManager.lockPermissionDialog)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun theProgressDialogComesAndGoes() {
        startMainScreen()
        // Passing true shows the dialog and stores it as LoadingDialog.current; passing false
        // hides it and clears the field.
        PopupDialogManager.showProgressDialog(true)
        assertTrue(LoadingDialog.current!!.isShowing)
        val shown = LoadingDialog.current!!
        PopupDialogManager.showProgressDialog(false)
        assertFalse(shown.isShowing)
        assertNull(LoadingDialog.current)
    }
}
