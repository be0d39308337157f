/*
 * Holds one pray list row and fills its title and subtitle views from a BookItem.
 */
package lib.bible.pray

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import lib.bible.R
import lib.bible.data.BookItem

class PrayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * root is looked up here but bindwithView never sets it.
     */
    var root: ConstraintLayout = itemView.findViewById(R.id.item_pray_layout)

    var title: TextView = itemView.findViewById(R.id.item_pray_title)
    var mean: TextView = itemView.findViewById(R.id.item_pray_subtitle)

    fun bindwithView(data: BookItem) {
        // Joins the parts as name chapter:verse; for example, bookName John, chapter 3 and verse
        // 16 give John 3:16.
        title.text = data.bookName + " " + data.chapter + ":" + data.verse

        mean.text = data.content
    }


}
