/*
 * Holds the three views of the layout_bubble_today_record layout, found by id once when bind()
 * constructs it. No inflate helper exists, so the caller must inflate or include the layout first.
 */
package lib.bible.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import lib.bible.R

/** Views of layout_bubble_today_record.xml by id. */
class LayoutBubbleTodayRecordBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val containerBubbleToday: LinearLayout = root.findViewById(R.id.container_bubble_today)
    @JvmField val textBubbleTodayRecord: TextView = root.findViewById(R.id.text_bubble_today_record)
    @JvmField val fieldMyMemo: TextView = root.findViewById(R.id.field_my_memo)

    companion object {
        @JvmStatic fun bind(view: View) = LayoutBubbleTodayRecordBinding(view)
    }
}
