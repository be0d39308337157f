package lib.bible.popup.book

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.bible.R
import lib.page.core.RecommendCategory

/** The plans to go on with after one is finished; the one suggested ([runningIndex]) is marked. */
class RecommendAdapterCongratulations(
    private val viewModel: BookDialogViewModel,
    private var items: ArrayList<RecommendCategory>,
    private val context: Context,
    private var runningIndex: Int,
    private val onSelect: (RecommendCategory) -> Unit
) : RecyclerView.Adapter<RecommendAdapterCongratulations.ViewHolder>() {

    fun submitList(list: ArrayList<RecommendCategory>, runningIndex: Int) {
        items = list
        this.runningIndex = runningIndex
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_congratulations, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.info.name
        holder.count.text = context.getString(R.string.txt_dialog_random_count, item.contentCount)
        holder.itemView.isSelected = position == runningIndex
        holder.itemView.setOnClickListener { onSelect(item) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.text_recommend_name)
        val count: TextView = view.findViewById(R.id.text_recommend_count)
    }
}
