/*
 * Binds a smaller overlay screen that holds only the next-Bible, next-pray and pray delivery
 * controls, their texts and the count text. Its field names and ids match those of
 * ActivityOverlaySelectBinding for the same controls.
 */
package lib.bible.databinding

import android.view.View
import android.widget.TextView
import lib.bible.R

class ActivityOverlaySelectQuranBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val btnNextBible: View = root.findViewById(R.id.btn_next_bible)
    @JvmField val textBibleSub: TextView = root.findViewById(R.id.text_bible_sub)
    @JvmField val btnNextPray: View = root.findViewById(R.id.btn_next_pray)
    @JvmField val textPrayMain: TextView = root.findViewById(R.id.text_pray_main)
    @JvmField val textPraySub: TextView = root.findViewById(R.id.text_pray_sub)
    @JvmField val textCount: TextView = root.findViewById(R.id.text_count)
    @JvmField val btnPrayDelivery: View = root.findViewById(R.id.btn_pray_delivery)

    companion object {
        @JvmStatic fun bind(view: View) = ActivityOverlaySelectQuranBinding(view)
    }
}
