package lib.bible.pray

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.bible.R
import lib.bible.data.BookItem

/**
 * The verses under the overlay screen's content: "Book chapter:verse" and the text. A tap opens
 * the verse popup on that verse, with all of [ids]; [offset] is where [items] start in [ids].
 */
class PrayItemAdapterForOverlay(
    private val items: ArrayList<BookItem>,
    private val ids: ArrayList<Int>,
    private val offset: Int
) : RecyclerView.Adapter<PrayItemAdapterForOverlay.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pray_overlay, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // For example "bookName 3:16" for chapter 3, verse 16.
        holder.title.text = "${item.bookName} ${item.chapter}:${item.verse}"
        holder.content.text = item.content
        // position + offset indexes ids across every list: with offset 2, row 0 opens the popup at
        // ids[2].
        holder.itemView.setOnClickListener { PrayItemAdapter.openVersePopup(ids, position + offset) }
    }

    /**
     * The views are looked up once per created view, not on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.text_verse_title)
        val content: TextView = itemView.findViewById(R.id.text_verse_content)
    }
}
