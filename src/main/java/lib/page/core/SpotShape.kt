package lib.page.core

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

/** A hole cut out of the spotlight's dimmed background, centred on an anchor. */
interface SpotShape {
    /** Draws the hole at ([cx], [cy]) with [paint] (which clears); [value] grows from 0 to 1 as it opens. */
    fun draw(canvas: Canvas, cx: Float, cy: Float, value: Float, paint: Paint)
}

/** A round hole of [radius] px. */
class CircleShape(private val radius: Float) : SpotShape {
    override fun draw(canvas: Canvas, cx: Float, cy: Float, value: Float, paint: Paint) {
        // At value 0 nothing is cut; for example, radius 100 at value 0.5 cuts a 50 px circle.
        canvas.drawCircle(cx, cy, radius * value, paint)
    }
}

/** A rounded rectangle hole of [width] x [height] px with corners of [radius] px. */
open class RoundedRectShape(
    private val height: Float,
    private val width: Float,
    private val radius: Float
) : SpotShape {
    /**
     * The constructor takes height before width. The rectangle scales around its centre: 200 x 100
     * at value 0.5 spans cx-50 to cx+50 and cy-25 to cy+25.
     */
    protected fun rect(cx: Float, cy: Float, value: Float): RectF {
        val halfW = width * value / 2
        val halfH = height * value / 2
        return RectF(cx - halfW, cy - halfH, cx + halfW, cy + halfH)
    }

    override fun draw(canvas: Canvas, cx: Float, cy: Float, value: Float, paint: Paint) {
        // Corner radii scale with the rectangle, so the shape keeps its proportions as it opens.
        canvas.drawRoundRect(rect(cx, cy, value), radius * value, radius * value, paint)
    }
}

/** A rounded rectangle hole like [RoundedRectShape], outlined with a light border. */
class RoundedBorderShape(
    height: Float,
    width: Float,
    private val radius: Float
) : RoundedRectShape(height, width, radius) {
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0xFFFFFFFF.toInt()
        strokeWidth = dpToPx(2f)
    }

    override fun draw(canvas: Canvas, cx: Float, cy: Float, value: Float, paint: Paint) {
        super.draw(canvas, cx, cy, value, paint)
        // The border is drawn after the hole, with the same rectangle. Half of the stroke lies
        // inside the hole's edge.
        canvas.drawRoundRect(rect(cx, cy, value), radius * value, radius * value, borderPaint)
    }
}
