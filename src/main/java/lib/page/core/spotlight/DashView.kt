/*
 * Draws a single dashed white vertical line whose measured height is the line height given in
 * pixels and whose width is the stroke width.
 */
package lib.page.core.spotlight

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.view.View
import lib.page.core.dpToPx

/** A vertical dashed guide line of [lineHeight] px, from a tutorial label to the button it names. */
class DashView(context: Context, private val lineHeight: Float) : View(context) {
    private val stroke = dpToPx(2f)
    /**
     * The dashes are 4 dp long with 3 dp gaps, and the stroke is 2 dp wide.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
        style = Paint.Style.STROKE
        strokeWidth = stroke
        pathEffect = DashPathEffect(floatArrayOf(dpToPx(4f), dpToPx(3f)), 0f)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both sizes are resolved against the parent's specs. The width is the stroke rounded up,
        // so a stroke of 2.6 px gives 3 px.
        setMeasuredDimension(
            resolveSize(Math.ceil(stroke.toDouble()).toInt(), widthMeasureSpec),
            resolveSize(lineHeight.toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        // Centring the line on half the stroke keeps its whole width inside the view.
        val x = stroke / 2
        canvas.drawLine(x, 0f, x, height.toFloat(), paint)
    }
}
