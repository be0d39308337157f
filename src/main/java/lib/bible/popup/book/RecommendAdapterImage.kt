package lib.bible.popup.book

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.bible.R
import lib.page.core.RecommendCategory
import lib.page.core.RecommendInfoDialog

/** The recommend tab as picture cards; a tap picks or drops a plan, a long press tells about it. */
class RecommendAdapterImage(
    private val viewModel: BookDialogViewModel,
    private var items: List<RecommendCategory>,
    private val context: Context
) : RecyclerView.Adapter<RecommendAdapterImage.ViewHolder>() {

    fun submitList(list: List<RecommendCategory>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_image, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val first = position == 0 || items[position - 1].header.title != item.header.title
        holder.header.visibility = if (first) View.VISIBLE else View.GONE
        holder.header.text = item.header.title
        holder.name.text = item.info.name
        holder.count.text = context.getString(R.string.txt_dialog_random_count, item.contentCount)
        holder.check.visibility = if (item.status.isSelected) View.VISIBLE else View.GONE
        holder.card.isSelected = item.status.isSelected
        holder.card.setOnClickListener {
            if (item.status.isSelected) viewModel.clickRemoveRecommendUser(item) else viewModel.clickAddRecommendUser(item)
            notifyItemChanged(holder.bindingAdapterPosition)
        }
        holder.card.setOnLongClickListener {
            RecommendInfoDialog(context, item).show()
            true
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val header: TextView = view.findViewById(R.id.text_recommend_header)
        val card: View = view.findViewById(R.id.layout_recommend_card)
        val name: TextView = view.findViewById(R.id.text_recommend_name)
        val count: TextView = view.findViewById(R.id.text_recommend_count)
        val check: ImageView = view.findViewById(R.id.img_recommend_check)
    }
}
