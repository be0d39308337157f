/*
 * RecyclerView decoration that gives every item the same horizontal inset on both sides.
 */
package lib.bible

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

// 각 아이템의 좌우 여백
class ItemOffsetDecoration(
    private val currentVisibleItemPx: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        // A value of 20 puts 40 px between neighbouring items.
        outRect.left = currentVisibleItemPx
        outRect.right = currentVisibleItemPx
    }
}
