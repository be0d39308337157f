package lib.bible

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

/**
 * The navigator's slider track: the filled part shows how far the chapter is in its book, and the
 * offset shows how far the thumb is dragged (a drag past the threshold moves a chapter).
 */
class ChapterSlider(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.slider_track) }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.slider_fill) }
    private var progress = 0f
    private var offset = 0f

    fun updateProgress(value: Float) {
        // Out-of-range values are clamped, so the fill never passes the track's ends.
        progress = value.coerceIn(0f, 1f)
        invalidate()
    }

    fun setOffset(value: Float) {
        offset = value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The track is the middle fifth of the view's height, from 40% to 60%.
        val top = height * 0.4f
        val bottom = height * 0.6f
        canvas.drawRect(0f, top, width.toFloat(), bottom, trackPaint)
        // The fill ends at width × progress + offset, kept on the track. Width 500, progress 0.5
        // and offset -100 give 150.
        canvas.drawRect(0f, top, (width * progress + offset).coerceIn(0f, width.toFloat()), bottom, fillPaint)
    }
}
