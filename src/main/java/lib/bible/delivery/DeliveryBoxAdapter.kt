/*
 * Adapts a list of DeliveryBoxItem to item_delivery_box cards. Each card is bound with its title,
 * HTML body and page number, and taps on it are sent to MainFragmentViewModel.
 */
package lib.bible.delivery

import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import lib.bible.MainFragmentViewModel
import lib.bible.databinding.ItemDeliveryBoxBinding
import lib.page.core.DeliveryBoxItem

/** The delivery-box cards of the main screen's pager; taps go to the view model. */
class DeliveryBoxAdapter(
    private val viewModel: MainFragmentViewModel,
    private var items: List<DeliveryBoxItem>,
) : RecyclerView.Adapter<DeliveryBoxAdapter.BoxViewHolder>() {

    class BoxViewHolder(val binding: ItemDeliveryBoxBinding) : RecyclerView.ViewHolder(binding.root)

    /** The boxes are renumbered in place, so every list is bound again. */
    fun submitList(list: List<DeliveryBoxItem>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoxViewHolder =
        BoxViewHolder(ItemDeliveryBoxBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: BoxViewHolder, position: Int) {
        val item = items[position]
        val binding = holder.binding
        binding.textTitle.text = item.box.title
        // FROM_HTML_MODE_COMPACT separates block elements with single line breaks; this overload
        // needs API level 24 or higher.
        binding.textBody.text = Html.fromHtml(item.html, Html.FROM_HTML_MODE_COMPACT)
        binding.textPage.text = item.box.pageNumber
        // Listeners are replaced on each bind, so a recycled holder acts on its current item.
        // Close gets the whole item; the other buttons get only its box.
        binding.root.setOnClickListener { viewModel.itemClick(item.box) }
        binding.buttonClose.setOnClickListener { viewModel.clickClose(item) }
        binding.buttonNext.setOnClickListener { viewModel.clickNext(item.box) }
        binding.buttonPrev.setOnClickListener { viewModel.clickPrev(item.box) }
    }

    override fun getItemCount(): Int = items.size
}
