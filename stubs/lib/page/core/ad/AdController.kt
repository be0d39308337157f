package lib.page.core.ad

import android.app.Activity
import lib.page.core.util.CLog

/**
 * Stand-in for the ad SDK, which this build does not have: no ad is loaded or shown. A native ad
 * reports itself closed at once, so the caller's after-ad action runs.
 */
class AdController(private val activity: Activity) {
    fun preload(place: String) {
        CLog.d("Ad", "preload $place: no ad in this build")
    }

    fun showNative(place: String, onClose: () -> Unit) {
        CLog.d("Ad", "show $place: no ad in this build, closed")
        onClose()
    }

    /** The status-bar colour that a full-screen ad would take; no ad is shown here. */
    fun setStatusBarColor(color: Int) {
        CLog.d("Ad", "status bar colour of ${activity.localClassName}: no ad in this build")
    }
}
