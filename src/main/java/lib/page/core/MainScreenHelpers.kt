package lib.page.core

import android.animation.ObjectAnimator
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.bible.R
import kotlin.coroutines.CoroutineContext

fun View.fadeIn(duration: Long = 300L) {
    // Alpha is set to 0 first, so a view that is already visible blinks out before fading in.
    alpha = 0f
    animate().alpha(1f).setDuration(duration).start()
}

/** Slides the view in from [distance] px below, waiting until it has run. */
suspend fun View.slideY(distance: Int, duration: Long = 300L) {
    withContext(Dispatchers.Main) {
        translationY = distance.toFloat()
        ObjectAnimator.ofFloat(this@slideY, View.TRANSLATION_Y, distance.toFloat(), 0f).setDuration(duration).start()
    }
    // Runs after leaving the main context, so the caller resumes once the duration has passed, not
    // when the animator reports its end.
    delay(duration)
}

object DpUtils {
    /** Fades the view in over [duration] ms, on the main thread. */
    suspend fun animate(view: View, duration: Int) {
        withContext(Dispatchers.Main) {
            view.visibility = View.VISIBLE
            view.fadeIn(duration.toLong())
        }
    }
}

object LifecycleLauncher {
    /** Runs [block] while the fragment's view is at least started. */
    fun repeatOnStarted(fragment: Fragment, block: suspend CoroutineScope.() -> Unit) {
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            // block is cancelled when the view drops below STARTED and starts over each time it
            // returns; the outer launch ends with the view's lifecycle.
            fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, block)
        }
    }
}

object SpanUtil {
    /** Colours each [highlight] inside [text] in the highlight colour. */
    fun highlight(text: String, highlight: String, spannable: SpannableString) {
        // An empty highlight would match at every index without advancing, so the loop would never
        // end.
        if (highlight.isEmpty()) return
        val color = ContextCompat.getColor(BaseApplication2.getAppContext(), R.color.fg_color_delivery_box)
        var start = text.indexOf(highlight)
        while (start >= 0) {
            spannable.setSpan(ForegroundColorSpan(color), start, start + highlight.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The search resumes after each match, so overlaps are skipped: "aa" in "aaa" colours
            // only 0 to 2.
            start = text.indexOf(highlight, start + highlight.length)
        }
    }
}

/** The background dispatcher of the delivery boxes. */
object DeliveryDispatchers {
    /**
     * IO threads, so delivery boxes can read the database off the main thread.
     */
    fun background(): CoroutineContext = Dispatchers.IO
}
