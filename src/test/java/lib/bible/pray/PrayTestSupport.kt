package lib.bible.pray

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import org.robolectric.RuntimeEnvironment
import lib.page.core.ContentDatabase
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Opens PrayActivity the way its callers do and waits for its pages and its background work. */
object PrayTestSupport {

    /** A fresh content database for each test (its shared instance outlives a test's app). */
    fun reset() {
        ContentDatabase.getInstance()?.release()
        lib.bible.forgetShareRoots()
    }

    fun intent(): Intent = Intent(RuntimeEnvironment.getApplication(), PrayActivity::class.java)

    fun open(intent: Intent): ActivityController<PrayActivity> {
        val controller = Robolectric.buildActivity(PrayActivity::class.java, intent).setup()
        idle()
        return controller
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper with its clock moving on (animations), for [ms]. */
    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

    /** Runs the main looper until [done] holds (work on the IO and Default threads comes back to it). */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            idleFor(50)
            if (done()) return
            Thread.sleep(50)
        }
        idle()
    }

    /** A click on a button that takes one click per half second (ViewExtensions.onThrottleClick). */
    fun throttledClick(view: android.view.View) {
        Thread.sleep(550)
        view.performClick()
        idle()
    }

    fun page(activity: PrayActivity): Fragment? = activity.supportFragmentManager.findFragmentById(lib.bible.R.id.container_pray)
}
