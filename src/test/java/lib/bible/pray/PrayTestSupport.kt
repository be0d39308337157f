package lib.bible.pray

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import java.io.ByteArrayOutputStream
import lib.bible.forgetShareRoots
import lib.bible.idleUntil
import lib.page.core.AppSettingsHolder
import lib.page.core.ContentDatabase
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Opens PrayActivity the way its callers do, and reads its pages. */
object PrayTestSupport {
    val app get() = RuntimeEnvironment.getApplication()

    /** A fresh content database for each test (its shared instance outlives a test's app). */
    fun reset() {
        // Safe-call because no instance may have been opened yet. Releasing it makes the next test
        // open its own.
        ContentDatabase.getInstance()?.release()
        forgetShareRoots()
    }

    /** The Quran mode of the app (the settings holder's language). */
    fun quranMode() {
        // The language is set before the reset, so the database that opens next follows the new
        // language.
        AppSettingsHolder.getSettings().setLanguage("ar")
        reset()
    }

    /** An intent for [cls] with [extras], as the main screen, a box, a notification or a page puts them. */
    fun intent(cls: Class<out Activity>, vararg extras: Pair<String, Any>): Intent {
        val intent = Intent(app, cls)
        // Int, Boolean and ArrayList extras keep their types. Anything else goes in as a string,
        // so "category_code" to "300" is read as a string extra.
        for ((k, v) in extras) when (v) {
            is Int -> intent.putExtra(k, v)
            is Boolean -> intent.putExtra(k, v)
            is ArrayList<*> -> intent.putExtra(k, v)
            else -> intent.putExtra(k, v.toString())
        }
        return intent
    }

    /** PrayActivity started with [extras], its page shown. */
    fun open(vararg extras: Pair<String, Any>): PrayActivity =
        Robolectric.buildActivity(PrayActivity::class.java, intent(PrayActivity::class.java, *extras)).setup().get()
            .also { idle() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A click on a button that takes one click per half second (ViewExtensions.onThrottleClick). */
    fun throttledClick(view: View) {
        // 550 ms is just over the half-second throttle, so this click is not dropped after the one
        // before it.
        Thread.sleep(550)
        view.performClick()
        idle()
    }

    fun page(activity: PrayActivity): Fragment? = activity.supportFragmentManager.findFragmentById(lib.bible.R.id.container_pray)

    /** The next screen that [activity] starts, once its background work has started it. */
    fun nextStarted(activity: Activity): Intent {
        var started: Intent? = null
        // Reading nextStartedActivity takes the intent off the queue, so it is kept the moment it
        // appears.
        idleUntil { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    /** Row [position] of the list, bound by its adapter. */
    fun row(recycler: RecyclerView, position: Int): View {
        @Suppress("UNCHECKED_CAST")
        val adapter = recycler.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Creates and binds the holder directly, so a row can be read without laying out the list.
        // The view it returns is not attached to it.
        val holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }

    /** The visible texts of a view and its children. */
    fun texts(view: View): List<String> = when {
        // A view that is invisible or gone adds nothing, and neither do its children.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Where the first picture that the test saves to the gallery is written. */
    fun gallery(): ByteArrayOutputStream = ByteArrayOutputStream().also {
        // Must be registered before save is tapped. Only the insert at id 1 is caught, so a second
        // saved picture would not land here.
        shadowOf(app.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), it)
    }
}
