// Stands for com.rd.PageIndicatorView (the "PageIndicatorView" library by romandanylyk), which no
// registry here serves: a row of dots with the selected one marked, as the tutorial overlays use it.
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class PageIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val density = resources.displayMetrics.density
    private val radius = 4 * density
    private val gap = 8 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Number of dots: the library's default, 3, one per tutorial step. */
    private val count = 3
    private var selection: Int = 0

    /** Marks the dot at [position]. */
    fun setSelection(position: Int) {
        // Clamped to three dots here; the library can change the count through setCount.
        selection = position.coerceIn(0, count - 1)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = (count * 2 * radius + (count - 1) * gap).toInt() + paddingLeft + paddingRight
        val h = (2 * radius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val total = count * 2 * radius + (count - 1) * gap
        var cx = (width - total) / 2 + radius
        val cy = height / 2f
        for (i in 0 until count) {
            paint.color = if (i == selection) 0xFFFFFFFF.toInt() else 0x66FFFFFF
            canvas.drawCircle(cx, cy, radius, paint)
            cx += 2 * radius + gap
        }
    }
}
