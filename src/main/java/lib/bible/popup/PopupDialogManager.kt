/*
 * Helpers that build and show the app's popup dialogs. Confirm-style dialogs are created fresh on
 * each call with OK or close labels. The lock-screen permission dialog is kept in a shared field
 * so only one is open at a time, and LockPermissionListenerWrapper clears that field on unlock.
 * The side bible dialogs are shown only while the fragment's activity exists and is not finishing,
 * but are returned either way.
 */
package lib.bible.popup

import androidx.fragment.app.FragmentManager
import lib.bible.MainFragment
import lib.bible.R
import lib.page.core.LoadingDialog
import lib.page.core.util.Utils

object PopupDialogManager {
    /**
     * Non-null while a lock-permission dialog is held; reset to null by
     * LockPermissionListenerWrapper when permission is unlocked.
     */
    var lockPermissionDialog: DialogLockScreenPermission? = null

    fun showResourceDialog(titleResId: Int, messageResId: Int, iconResId: Int, listener: ConfirmListener) {
        ConfirmDialog(titleResId, messageResId, iconResId, R.string.str_ok, R.string.str_cancel, listener).show()
    }

    fun showDescriptionDialog(titleResId: Int, messageResId: Int, description: String, listener: ConfirmListener) {
        ConfirmDialog(titleResId, messageResId, description, R.string.str_ok, R.string.str_cancel, listener).show()
    }

    fun showMessageDialog(description: String, listener: ConfirmListener) {
        ConfirmDialog(description, R.string.str_ok, R.string.str_cancel, listener).show()
    }

    fun showCustomCloseDialog(titleResId: Int, messageResId: Int, description: String, closeResId: Int, listener: ConfirmListener) {
        ConfirmDialog(titleResId, messageResId, description, closeResId, R.string.str_close, listener).show()
    }

    /**
     * Does nothing while a dialog is already held; the status is passed to the dialog by its
     * ordinal.
     */
    fun showLockScreenPermission(fragmentManager: FragmentManager, status: Utils.LockPermissionStatus, listener: PopupActionListener) {
        if (lockPermissionDialog == null) {
            lockPermissionDialog = DialogLockScreenPermission.newInstance(status.ordinal)
            lockPermissionDialog?.show(fragmentManager, "LOckScreenPermission")
            lockPermissionDialog?.attachListener(LockPermissionListenerWrapper(listener))
        }
    }

    /**
     * The dialog is returned even when it was not shown, so callers must not assume it is visible.
     */
    fun showNoSideBibleDialog(fragment: MainFragment, parentDialog: DialogSelectBible): NoSideBibleFavoriteDialog {
        val dialog = NoSideBibleFavoriteDialog(fragment, parentDialog)
        val activity = fragment.activity
        if (activity != null && !activity.isFinishing) {
            dialog.show()
        }
        return dialog
    }

    fun showProgressDialog(visible: Boolean) {
        LoadingDialog(visible).show()
    }

    fun showShowTogetherDialog(fragment: MainFragment): ShowTogetherDialog {
        val dialog = ShowTogetherDialog()
        dialog.setListener(ShowTogetherListenerWrapper(fragment))
        val activity = fragment.activity
        if (activity != null && !activity.isFinishing) {
            dialog.show()
        }
        return dialog
    }

    interface PopupActionListener {
        fun onPermissionUnlocked()
    }

    interface ConfirmListener {
        fun actionYes()
    }
}
