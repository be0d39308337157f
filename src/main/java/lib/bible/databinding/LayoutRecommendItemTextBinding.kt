/*
 * Holds the views of one layout_recommend_item_text entry: the header, progress, badge, book,
 * check and two buttons. It can also inflate that layout through DataBindingUtil.
 */
package lib.bible.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import lib.bible.R

class LayoutRecommendItemTextBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val textItemHeader: TextView = root.findViewById(R.id.text_item_header)
    /**
     * Several fields are typed only as View, so the XML may use any view class there. Callers can
     * change their visibility or click listeners directly but need a cast for anything
     * widget-specific.
     */
    @JvmField val fieldProgress: View = root.findViewById(R.id.field_progress)
    @JvmField val imgRunning: ImageView = root.findViewById(R.id.img_running)
    @JvmField val imgProgress: ImageView = root.findViewById(R.id.img_progress)
    @JvmField val textProgress: TextView = root.findViewById(R.id.text_progress)
    @JvmField val imgStroke: View = root.findViewById(R.id.img_stroke)
    @JvmField val fieldBadge: View = root.findViewById(R.id.field_badge)
    @JvmField val textBadge: TextView = root.findViewById(R.id.text_badge)
    @JvmField val textBook: TextView = root.findViewById(R.id.text_book)
    @JvmField val imgCheck: ImageView = root.findViewById(R.id.img_check)
    @JvmField val btnInfo: View = root.findViewById(R.id.btn_info)
    @JvmField val btnContent: View = root.findViewById(R.id.btn_content)

    companion object {
        @JvmStatic fun bind(view: View) = LayoutRecommendItemTextBinding(view)

        // With attach true, the new root is added to parent; with false, parent only supplies
        // layout params.
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): LayoutRecommendItemTextBinding =
            DataBindingUtil.inflate(inflater, R.layout.layout_recommend_item_text, parent, attach)
    }
}
