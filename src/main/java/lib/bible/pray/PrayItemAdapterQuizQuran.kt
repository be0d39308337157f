package lib.bible.pray

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.bible.R
import lib.bible.data.BookItem
import lib.page.core.ChapterNameProvider

/**
 * Verse rows with the Arabic text and, under it, the translation. [items] (the translation) and
 * [arabItems] are matched by position; a row without its Arabic verse shows the translation only.
 * [showReference] adds the "chapter name c:v" line (the quiz); the content pages pass false. A row
 * opens the verse popup over [allIds] at [startPosition] plus the row's position.
 */
class PrayItemAdapterQuizQuran(
    private val items: List<BookItem?>,
    private val arabItems: List<BookItem?>,
    private val allIds: List<Int>,
    private val startPosition: Int,
    private val showReference: Boolean = true
) : RecyclerView.Adapter<PrayItemAdapterQuizQuran.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.item_quran_title)
        val arab: TextView = itemView.findViewById(R.id.item_quran_arab)
        val mean: TextView = itemView.findViewById(R.id.item_quran_mean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_pray_quiz_quran, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // arabItems may be shorter than items; a missing Arabic verse hides the Arabic line.
        val arab = arabItems.getOrNull(position)
        // The reference needs the translation's chapter and verse, so a null item hides the title
        // even when showReference is true.
        if (showReference && item != null) {
            holder.title.visibility = View.VISIBLE
            // For example chapter 2, verse 255 shows the name of chapter 2, then " 2:255".
            holder.title.text = ChapterNameProvider.instance.getChapterName(item.chapter) + " " + item.chapter + ":" + item.verse
        } else {
            holder.title.visibility = View.GONE
        }
        // Visibility is set in both branches because holders are reused; a row hidden once would
        // stay hidden.
        if (arab != null) {
            holder.arab.visibility = View.VISIBLE
            holder.arab.text = arab.content
        } else {
            holder.arab.visibility = View.GONE
        }
        // A null item clears the text, so a reused holder keeps no old translation.
        holder.mean.text = item?.content ?: ""
        holder.itemView.setOnClickListener {
            PrayItemAdapter.openVersePopup(allIds, startPosition + position)
        }
    }
}
