package lib.page.core.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * Counts the app's started activities: the app is in the background when none is started.
 * [track] is called once at the app's start.
 */
object AppForeground : Application.ActivityLifecycleCallbacks {
    /**
     * Changed only by the lifecycle callbacks, which run on the main thread.
     */
    private var started = 0

    fun track(app: Application) {
        // Reset before registering, so only activities started after this call are counted.
        started = 0
        app.registerActivityLifecycleCallbacks(this)
    }

    fun isForeground(): Boolean = started > 0

    override fun onActivityStarted(activity: Activity) { started++ }
    /**
     * Never goes below 0, even for a stop with no counted start, such as an activity started
     * before track.
     */
    override fun onActivityStopped(activity: Activity) { if (started > 0) started-- }
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

/** True while none of the app's activities is on screen. */
fun Context.isBackground(): Boolean = !AppForeground.isForeground()
