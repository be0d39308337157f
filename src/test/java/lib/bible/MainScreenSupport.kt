package lib.bible

import android.Manifest
import android.os.Looper
import java.time.Duration
import lib.page.core.BaseApplication2
import lib.page.core.PrefUtil
import lib.page.core.util.Utils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/** A user who went through the permission tutorial: both permissions granted and the tutorial seen. */
fun grantDeliveryPermissions() {
    ShadowSettings.setCanDrawOverlays(true)
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    PrefUtil.putBoolean(Utils.SAW_TUTORIAL_KEY, true)
}

/** The app's start for such a user: MainActivity, with the main screen loaded. */
fun startMainScreen(): MainActivity {
    grantDeliveryPermissions()
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // setup runs the activity to resumed, and idling then runs what it posted, so the main
    // screen's first load is done.
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}

/** The main screen of the started MainActivity. */
val MainActivity.mainFragment: MainFragment
    get() = supportFragmentManager.findFragmentById(R.id.container_main) as MainFragment

/**
 * Runs the main looper, its clock moving on, until [done] holds (work that the app does on background
 * threads or after a delay), or fails after 10 s.
 */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        // idleFor moves the looper's clock by 20 ms so delayed posts fire, and the sleep gives
        // background threads real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        // The limit is wall-clock time, not looper time.
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** FileProvider keeps the share folders of the first test's data directory, and each test has its own. */
fun forgetShareRoots() {
    // sCache is private and static, so it outlives a test; clearing it makes FileProvider read the
    // roots again from the current data directory.
    val cache = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
    cache.isAccessible = true
    (cache.get(null) as MutableMap<*, *>).clear()
}
