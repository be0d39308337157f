/*
 * Dismisses the shared lock-permission dialog and nulls its reference, so a later show call can
 * open one again, then forwards the unlock callback.
 */
package lib.bible.popup

class LockPermissionListenerWrapper(private val listener: PopupDialogManager.PopupActionListener) : PopupDialogManager.PopupActionListener {

    override fun onPermissionUnlocked() {
        PopupDialogManager.lockPermissionDialog?.dismiss()
        PopupDialogManager.lockPermissionDialog = null
        listener.onPermissionUnlocked()
    }
}
