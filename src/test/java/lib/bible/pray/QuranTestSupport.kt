package lib.bible.pray

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import lib.page.core.AppSettingsHolder
import lib.page.core.ContentDatabase
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.time.Duration

/** What the Quran page tests share: Quran mode, the prayer screen's intents, rows and texts. */
object QuranTestSupport {
    val app get() = RuntimeEnvironment.getApplication()

    /** The Quran mode of the app (the settings holder's language), with a fresh content database. */
    fun quranMode() {
        AppSettingsHolder.getSettings().setLanguage("ar")
        ContentDatabase.getInstance()?.release()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Idles the main looper until [cond] holds (Lottie loads its file on a background thread). */
    fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            Thread.sleep(10)
            idle()
        }
    }

    /** PrayActivity started with [extras], as the main screen, a box or a notification starts it. */
    fun openPray(vararg extras: Pair<String, Any>): PrayActivity {
        val intent = Intent(app, PrayActivity::class.java)
        for ((k, v) in extras) when (v) {
            is Int -> intent.putExtra(k, v)
            else -> intent.putExtra(k, v.toString())
        }
        lib.bible.forgetShareRoots()
        return Robolectric.buildActivity(PrayActivity::class.java, intent).setup().get().also { idle() }
    }

    @Suppress("UNCHECKED_CAST")
    fun <F : Fragment> fragment(activity: PrayActivity, tag: String): F =
        activity.supportFragmentManager.findFragmentByTag(tag) as F

    /** Row [position] of the list, bound by its adapter. */
    fun row(recycler: RecyclerView, position: Int): View {
        @Suppress("UNCHECKED_CAST")
        val adapter = recycler.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }

    /** The visible texts of a view and its children. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Where the first picture that the test saves to the gallery is written. */
    fun gallery(): ByteArrayOutputStream = ByteArrayOutputStream().also {
        shadowOf(app.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), it)
    }

    /** The screen started next, opened. */
    fun <A : Activity> openNext(cls: Class<A>): A {
        val intent = shadowOf(app).nextStartedActivity
        check(intent.component?.className == cls.name) { "started ${intent.component}" }
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }
}
