package lib.bible.pray

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import lib.bible.R
import lib.bible.data.BookItem

/**
 * Verse rows of a Quran page, content text only. A row opens the verse popup over every verse id
 * of the page ([allIds]) at this list's offset [startPosition] plus the row's position.
 */
class PrayItemAdapterForQuran(
    private val items: List<BookItem?>,
    private val allIds: List<Int>,
    private val startPosition: Int
) : RecyclerView.Adapter<PrayViewHolderForQuran>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrayViewHolderForQuran =
        PrayViewHolderForQuran(LayoutInflater.from(parent.context).inflate(R.layout.item_pray_quran, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: PrayViewHolderForQuran, position: Int) {
        // A null row binds nothing, yet its tap still opens the popup at its index.
        items[position]?.let { holder.bindwithView(it) }
        // startPosition + position indexes allIds across every list of the page.
        holder.root.setOnClickListener { PrayItemAdapter.openVersePopup(allIds, startPosition + position) }
    }
}
