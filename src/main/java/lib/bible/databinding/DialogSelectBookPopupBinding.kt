/*
 * Binds the book selection popup, which has a book section and a recommend section. Each section
 * has two lists, one with an Image suffix and one with a Text suffix, plus its own close area and
 * tooltip. The title area holds the hint, the two section texts, a chosen-count text and a view
 * type control. Views are looked up once by id, and inflate goes through DataBindingUtil.
 */
package lib.bible.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import lib.bible.R

class DialogSelectBookPopupBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val layoutTitle: View = root.findViewById(R.id.layout_title)
    @JvmField val fieldTitle: View = root.findViewById(R.id.field_title)
    @JvmField val textTitle: TextView = root.findViewById(R.id.text_title)
    @JvmField val textHint: TextView = root.findViewById(R.id.text_hint)
    @JvmField val textSelectBook: TextView = root.findViewById(R.id.text_select_book)
    @JvmField val textSelectRecommend: TextView = root.findViewById(R.id.text_select_recommend)
    @JvmField val textChooseCount: TextView = root.findViewById(R.id.text_choose_count)
    /**
     * Typed as ImageView, so callers can set its icon directly through this field.
     */
    @JvmField val btnViewType: ImageView = root.findViewById(R.id.btn_view_type)
    @JvmField val fieldBook: View = root.findViewById(R.id.field_book)
    @JvmField val textViewOrder: TextView = root.findViewById(R.id.text_view_order)
    @JvmField val fieldBubbleContent: View = root.findViewById(R.id.field_bubble_content)
    /**
     * The book section's two lists are looked up separately, so each is configured on its own.
     */
    @JvmField val recyclerBookImage: RecyclerView = root.findViewById(R.id.recycler_book_image)
    @JvmField val recyclerBookText: RecyclerView = root.findViewById(R.id.recycler_book_text)
    @JvmField val fieldRecommend: View = root.findViewById(R.id.field_recommend)
    @JvmField val recyclerRecommendImage: RecyclerView = root.findViewById(R.id.recycler_recommend_image)
    @JvmField val recyclerRecommendText: RecyclerView = root.findViewById(R.id.recycler_recommend_text)
    /**
     * Cancel and done are plain Views, while buttonComplete below is typed as Button.
     */
    @JvmField val fieldCloseBook: View = root.findViewById(R.id.field_close_book)
    @JvmField val buttonCancel: View = root.findViewById(R.id.button_cancel)
    @JvmField val buttonDone: View = root.findViewById(R.id.button_done)
    @JvmField val fieldCloseRecommend: View = root.findViewById(R.id.field_close_recommend)
    @JvmField val buttonComplete: Button = root.findViewById(R.id.button_complete)
    @JvmField val fieldTooltip: View = root.findViewById(R.id.field_tooltip)
    @JvmField val fieldTooltipRecommend: View = root.findViewById(R.id.field_tooltip_recommend)

    companion object {
        @JvmStatic fun bind(view: View) = DialogSelectBookPopupBinding(view)

        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): DialogSelectBookPopupBinding =
            DataBindingUtil.inflate(inflater, R.layout.dialog_select_book_popup, parent, attach)
    }
}
