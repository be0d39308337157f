package lib.bible.popup.book

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import lib.bible.databinding.LayoutRecommendItemTextBinding
import lib.page.core.RecommendCategory
import lib.page.core.RecommendItemType

/** The recommend tab as a text list: a group title over the first plan of each group. */
class RecommendAdapterText(
    private val viewModel: BookDialogViewModel,
    private var items: List<RecommendCategory>,
    private val context: Context
) : RecyclerView.Adapter<TextNormalViewHolder>() {

    fun submitList(list: List<RecommendCategory>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int =
        if (position == 0 || items[position - 1].header.title != items[position].header.title) RecommendItemType.HEADER.ordinal
        else RecommendItemType.NORMAL.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextNormalViewHolder =
        TextNormalViewHolder(LayoutRecommendItemTextBinding.inflate(LayoutInflater.from(parent.context), parent, false), viewType)

    override fun onBindViewHolder(holder: TextNormalViewHolder, position: Int) {
        holder.bind(viewModel, items[position], context, position == items.size - 1)
    }
}
