package lib.bible.pray

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import lib.bible.R
import lib.bible.data.BookItem
import lib.page.core.AppSettingsHolder

/**
 * The verse rows of one verse list of a prayer page ("Book ch:v" and the text). [allIds] holds the
 * verse ids of every list of the page in page order and [offset] is where this list's ids start in
 * it: a tapped row opens the verse popup over the whole page at that verse.
 */
class PrayItemAdapter(
    private val items: List<BookItem>,
    private val allIds: MutableList<Int>,
    private val offset: Int
) : RecyclerView.Adapter<PrayViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrayViewHolder =
        PrayViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pray, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: PrayViewHolder, position: Int) {
        holder.bindwithView(items[position])
        // The row's index in allIds is offset plus its position: with this list starting at 3, row
        // 1 opens the popup at index 4.
        holder.root.setOnClickListener { openVersePopup(allIds, offset + position) }
    }

    companion object {
        /** The verse popup over [ids] at [idx], as the pages' popup buttons open it. */
        fun openVersePopup(ids: List<Int>, idx: Int) {
            val bundle = Bundle()
            bundle.putInt("idx", idx)
            bundle.putString("search_word", "배달")
            // A new ArrayList of ids is put in, so the bundle holds a Serializable list of every
            // verse of the page.
            bundle.putSerializable("list", ArrayList(ids))
            AppSettingsHolder.showVersePopup(bundle)
        }
    }
}
