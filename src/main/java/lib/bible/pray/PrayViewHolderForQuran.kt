/*
 * Holds one pray list row for Quran content, showing only the item's text in the subtitle view.
 */
package lib.bible.pray

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import lib.bible.R
import lib.bible.data.BookItem

class PrayViewHolderForQuran(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var root: ConstraintLayout = itemView.findViewById(R.id.item_pray_layout)
    var mean: TextView = itemView.findViewById(R.id.item_pray_subtitle)

    fun bindwithView(data: BookItem) {
        // Unlike PrayViewHolder, no title is bound here; only the content is shown.
        mean.text = data.content
    }
}
