/*
 * Shows the verse sheet's VerseBook list as check-box rows and hands taps to the view model. A tap
 * calls toggle, which publishes a new list with that one verse copied and flipped. The adapter
 * changes nothing itself, so the row redraws only once that list is submitted. The diff then
 * matches rows by verse id and finds that only that verse's contents changed.
 */
package lib.bible.aichat.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import lib.bible.R
import lib.bible.aichat.VerseViewmodel
import lib.bible.aichat.data.VerseBook

/** The verses of the AI verse sheet, each with a check box; a tap on the row toggles it. */
class VerseAdapter(private val viewModel: VerseViewmodel) :
    ListAdapter<VerseBook, VerseAdapter.ViewHolder>(DIFF) {

    /**
     * RecyclerView uses this only when stable ids are turned on.
     */
    override fun getItemId(position: Int): Long = getItem(position).bookItem.id.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ai_verse, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position).bookItem
        holder.check.isChecked = getItem(position).isChecked
        holder.title.text = "${item.bookName} ${item.chapter}:${item.verse}"
        holder.content.text = item.content
        holder.itemView.setOnClickListener {
            // The position is read at tap time, since rows can move after binding; NO_POSITION, as
            // during a removal, is ignored.
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) viewModel.toggle(at)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val check: CheckBox = view.findViewById(R.id.check_verse)
        val title: TextView = view.findViewById(R.id.text_verse_title)
        val content: TextView = view.findViewById(R.id.text_verse_content)
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<VerseBook>() {
            override fun areItemsTheSame(oldItem: VerseBook, newItem: VerseBook) =
                oldItem.bookItem.id == newItem.bookItem.id
            override fun areContentsTheSame(oldItem: VerseBook, newItem: VerseBook) = oldItem == newItem
        }
    }
}
