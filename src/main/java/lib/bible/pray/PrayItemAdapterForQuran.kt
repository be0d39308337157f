package lib.bible.pray

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import lib.bible.R
import lib.bible.data.BookItem
import lib.page.core.AppSettingsHolder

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
        items[position]?.let { holder.bindwithView(it) }
        holder.root.setOnClickListener { openVersePopup(allIds, startPosition + position) }
    }

    companion object {
        /** The verse popup over [ids] at [idx], as the pages' popup buttons open it. */
        fun openVersePopup(ids: List<Int>, idx: Int) {
            val bundle = Bundle()
            bundle.putInt("idx", idx)
            bundle.putString("search_word", "배달")
            bundle.putSerializable("list", ArrayList(ids))
            AppSettingsHolder.showVersePopup(bundle)
        }
    }
}
