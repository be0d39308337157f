package lib.bible.userdelivery

import android.app.Activity
import android.content.Intent
import android.os.Looper
import lib.page.core.user.UserContentRepository
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the memo tests share: the box intent, the repository, the looper, the next screen. */
object MemoTestSupport {
    val app get() = RuntimeEnvironment.getApplication()

    fun repo() = UserContentRepository(app)

    /** The intent a memo box of the main screen sends. */
    fun boxIntent(type: String): Intent = Intent(app, MemoDeliveryActivity::class.java)
        .putExtra("type", type).putExtra("isDelivery", true).putExtra("from_box", true)

    /**
     * Advances the looper clock by 50 ms, running tasks due within that time.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    fun <A : Activity> open(cls: Class<A>, intent: Intent): A =
        Robolectric.buildActivity(cls, intent).setup().get().also { idle() }

    /** The screen [from] started for a result, opened; returns it with the intent that started it. */
    fun <A : Activity> openNext(from: Activity, cls: Class<A>): Pair<A, Intent> {
        // Taking the entry removes it. If nothing was started it is null, and the next line
        // throws.
        val started = shadowOf(from).nextStartedActivityForResult
        check(started.intent.component?.className == cls.name) { "started ${started.intent.component}" }
        return open(cls, started.intent) to started.intent
    }

    /** Hands [done]'s result back to [to], as the system does when [done] closes. */
    fun returnResult(done: Activity, request: Intent, to: Activity) {
        // The result is read only after done has called finish, so its result code and intent are
        // final.
        check(done.isFinishing)
        shadowOf(to).receiveResult(request, shadowOf(done).resultCode, shadowOf(done).resultIntent)
        idle()
    }
}
