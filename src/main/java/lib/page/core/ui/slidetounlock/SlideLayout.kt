package lib.page.core.ui.slidetounlock

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import lib.page.core.SlideCallback

/**
 * Slide to unlock: the first child is the thumb, which the user drags from the start of the track
 * to its end. [slideCallback] hears the start, the progress (0 at the start, 1 at the end) and the
 * release; [reset] puts the thumb back.
 */
class SlideLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    var slideCallback: SlideCallback? = null

    private var downX = 0f
    private var sliding = false
    private var progress = 0f

    private val thumb get() = getChildAt(0)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val thumb = thumb ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A slide begins only when the touch starts at or left of the thumb's right edge.
                if (!isEnabled || !thumb.isEnabled || event.x > thumb.right) return false
                // Keeps the finger's offset from the thumb, so the thumb does not jump to the
                // touch point.
                downX = event.x - thumb.translationX
                sliding = true
                progress = 0f
                slideCallback?.onSlideStart(this)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (!sliding) return false
                // At least 1, so a thumb as wide as the layout does not divide by zero.
                val track = (width - thumb.width).coerceAtLeast(1)
                thumb.translationX = (event.x - downX).coerceIn(0f, track.toFloat())
                // For example, width 500 and thumb 100 give a track of 400; a translation of 200
                // gives 0.5.
                progress = thumb.translationX / track
                slideCallback?.onSlide(this, progress)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!sliding) return false
                sliding = false
                // The slide counts as done only if the thumb reached the very end, progress 1.
                slideCallback?.onSlideEnd(this, progress >= 1f)
                return true
            }
        }
        return false
    }

    fun reset() {
        progress = 0f
        thumb?.animate()?.translationX(0f)?.setDuration(200L)?.start()
    }
}
