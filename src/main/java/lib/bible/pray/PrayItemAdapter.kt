package lib.bible.pray

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.io.Serializable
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
        holder.root.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("idx", offset + position)
            bundle.putString("search_word", SEARCH_WORD)
            bundle.putSerializable("list", ArrayList(allIds) as Serializable)
            AppSettingsHolder.showVersePopup(bundle)
        }
    }

    companion object {
        /** The search word that the prayer pages give the verse popup. */
        const val SEARCH_WORD = "배달"
    }
}
