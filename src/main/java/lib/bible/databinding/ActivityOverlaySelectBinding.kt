/*
 * Exposes the overlay selection screen's views by id: the main layout with its image and scrolling
 * title and content, a bottom list, and the next-Bible, next-pray and pray delivery buttons with
 * their texts. All lookups happen once, in the private constructor, which is reached only through
 * bind.
 */
package lib.bible.databinding

import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import lib.bible.R

class ActivityOverlaySelectBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val layoutMain: ConstraintLayout = root.findViewById(R.id.layout_main)
    @JvmField val imgMain: View = root.findViewById(R.id.img_main)
    @JvmField val scrollMain: ScrollView = root.findViewById(R.id.scroll_main)
    @JvmField val textTitle: TextView = root.findViewById(R.id.text_title)
    @JvmField val textContent: TextView = root.findViewById(R.id.text_content)
    @JvmField val textBottomTitle: TextView = root.findViewById(R.id.text_bottom_title)
    /**
     * Both the field name and the id are spelled recylcer; renaming only one of them breaks either
     * the lookup or its callers.
     */
    @JvmField val recylcerBottom: RecyclerView = root.findViewById(R.id.recylcer_bottom)
    @JvmField val btnNextBible: View = root.findViewById(R.id.btn_next_bible)
    @JvmField val textBibleSub: TextView = root.findViewById(R.id.text_bible_sub)
    @JvmField val btnNextPray: View = root.findViewById(R.id.btn_next_pray)
    @JvmField val textPrayMain: TextView = root.findViewById(R.id.text_pray_main)
    @JvmField val textPraySub: TextView = root.findViewById(R.id.text_pray_sub)
    @JvmField val textCount: TextView = root.findViewById(R.id.text_count)
    @JvmField val btnPrayDelivery: View = root.findViewById(R.id.btn_pray_delivery)

    companion object {
        @JvmStatic fun bind(view: View) = ActivityOverlaySelectBinding(view)
    }
}
