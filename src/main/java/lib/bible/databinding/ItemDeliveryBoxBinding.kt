/*
 * Holds the six views of one item_delivery_box card, looked up once at construction. It can also
 * inflate that layout through DataBindingUtil, as DeliveryBoxAdapter does.
 */
package lib.bible.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import lib.bible.R

class ItemDeliveryBoxBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val textTitle: TextView = root.findViewById(R.id.text_title)
    @JvmField val textBody: TextView = root.findViewById(R.id.text_body)
    @JvmField val textPage: TextView = root.findViewById(R.id.text_page)
    @JvmField val buttonClose: TextView = root.findViewById(R.id.button_close)
    @JvmField val buttonPrev: TextView = root.findViewById(R.id.button_prev)
    @JvmField val buttonNext: TextView = root.findViewById(R.id.button_next)

    companion object {
        @JvmStatic fun bind(view: View) = ItemDeliveryBoxBinding(view)
        // parent lends its layout params to the inflated root. With attach false, as
        // DeliveryBoxAdapter passes, the RecyclerView adds the view itself.
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ItemDeliveryBoxBinding =
            DataBindingUtil.inflate(inflater, R.layout.item_delivery_box, parent, attach)
    }
}
