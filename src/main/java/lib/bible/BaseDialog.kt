package lib.bible

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import lib.page.core.AppSettingsHolder
import lib.page.core.util.CLog

/**
 * Base of the app's plain dialogs: no title bar and a see-through window, so the layout draws the
 * whole dialog. The no-argument form opens on the activity in front.
 */
open class BaseDialog(context: Context) : Dialog(context) {

    /**
     * Throws when no activity is in front, because of the !!.
     */
    constructor() : this(AppSettingsHolder.getCurrentActivity()!!)

    init {
        // A window feature must be requested before any content is set, so this runs in init,
        // before a subclass sets its layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /** Logs [tag] as this dialog's result and closes it. */
    fun dispatchResult(tag: String) {
        CLog.d("BaseDialog", "result $tag")
        dismiss()
    }
}
