/*
 * Holds the item_quran_bottom_title layout's container and title text, both found by id in the
 * constructor.
 */
package lib.bible.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import lib.bible.R

/** Views of item_quran_bottom_title.xml by id. */
class ItemQuranBottomTitleBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val itemPrayLayout: LinearLayout = root.findViewById(R.id.item_pray_layout)
    @JvmField val itemPrayTitle: TextView = root.findViewById(R.id.item_pray_title)

    companion object {
        @JvmStatic fun bind(view: View) = ItemQuranBottomTitleBinding(view)

        // Inflates with no parent, so LayoutInflater drops the root's layout_ attributes from the
        // XML and the caller must attach the view itself.
        @JvmStatic fun inflate(inflater: LayoutInflater): ItemQuranBottomTitleBinding =
            DataBindingUtil.inflate(inflater, R.layout.item_quran_bottom_title, null, false)
    }
}
