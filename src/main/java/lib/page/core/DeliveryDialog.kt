package lib.page.core

import android.app.Activity
import android.app.AlertDialog
import lib.bible.R
import lib.page.core.util.EventLogger

/**
 * How often the overlay shows (PopupPrefs): every time, at most every 10 or 30 minutes, or paused
 * for a day.
 */
class DeliveryDialog(private val activity: Activity) {

    fun show() {
        val modes = arrayOf(PopupPrefs.MODE_EVERY, PopupPrefs.MODE_REPEAT_10, PopupPrefs.MODE_REPEAT_30, PopupPrefs.MODE_PAUSE)
        val labels = arrayOf(
            activity.getString(R.string.delivery_mode_every),
            activity.getString(R.string.delivery_mode_repeat_10),
            activity.getString(R.string.delivery_mode_repeat_30),
            activity.getString(R.string.delivery_mode_pause_day)
        )
        // A stored mode not in the list gives indexOf -1; coerceAtLeast(0) then preselects "every
        // time".
        AlertDialog.Builder(activity)
            .setTitle(R.string.delivery_dialog_title)
            .setSingleChoiceItems(labels, modes.indexOf(PopupPrefs.getMode()).coerceAtLeast(0)) { dialog, which ->
                val mode = modes[which]
                // The event name ends with the mode string, e.g.
                // "overlay_delivery_mode_repeat_10".
                EventLogger.sendEventLog("overlay_delivery_mode_$mode")
                // a repeat window opens at the next overlay; a pause runs from now
                val nextTime = if (mode == PopupPrefs.MODE_PAUSE) System.currentTimeMillis() + DAY_MS else 0L
                // The time is stored as text; every mode but pause stores "0".
                PopupPrefs.save(mode, nextTime.toString())
                dialog.dismiss()
            }
            .show()
    }

    companion object {
        /**
         * 86,400,000 ms; the L keeps the product a Long.
         */
        private const val DAY_MS = 24 * 60 * 60 * 1000L
    }
}
