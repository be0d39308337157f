package lib.page.core

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/**
 * The app's one progress dialog. LoadingDialog(true).show() puts it up on the activity in front
 * (replacing one already shown); LoadingDialog(false).show() takes it down.
 */
class LoadingDialog(private val visible: Boolean) {

    fun show() {
        // Any earlier dialog goes first, so at most one is up; with false this is all that
        // happens.
        current?.dismiss()
        current = null
        if (!visible) return
        val activity = AppSettingsHolder.getCurrentActivity() ?: return
        // A finishing activity gets no dialog, and current stays null.
        if (activity.isFinishing) return
        current = Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Back and outside taps can't close it; only LoadingDialog(false).show() does.
            setCancelable(false)
            setContentView(ProgressBar(activity))
            show()
        }
    }

    companion object {
        /** The dialog shown now, if any. */
        var current: Dialog? = null
            private set
    }
}
