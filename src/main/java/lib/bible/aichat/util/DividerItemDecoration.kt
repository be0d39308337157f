/*
 * Reserves a 1dp gap under each row except the last item and paints a grey bar into that gap.
 */
package lib.bible.aichat.util

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import lib.page.core.dpToPx

/** A thin grey line under every row but the last. */
class DividerItemDecoration : RecyclerView.ItemDecoration() {
    private val height = dpToPx(1)
    private val paint = Paint().apply { color = 0xFFE0E0E0.toInt() }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With three items, last is 2, so positions 0 and 1 get the gap.
        val last = (parent.adapter?.itemCount ?: 0) - 1
        if (parent.getChildAdapterPosition(view) < last) outRect.bottom = height
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Bars are drawn under every attached child except the last one, starting at each child's
        // bottom edge.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val top = child.bottom.toFloat()
            c.drawRect(child.left.toFloat(), top, child.right.toFloat(), top + height, paint)
        }
    }
}
