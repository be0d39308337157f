package lib.page.core.util

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

/**
 * A list of data-bound rows: each item's layout comes from [layoutIdProvider] and is the view
 * type that [viewHolderCreator] receives.
 */
class GeneralAdapter<T : Any>(
    diffCallback: DiffUtil.ItemCallback<T>,
    private val viewHolderCreator: (Int, ViewGroup) -> GeneralViewHolder,
    private val layoutIdProvider: (T) -> Int,
) : ListAdapter<T, GeneralViewHolder>(diffCallback) {

    /**
     * The layout id doubles as the view type, so onCreateViewHolder receives a layout id to
     * inflate.
     */
    override fun getItemViewType(position: Int): Int = layoutIdProvider(getItem(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeneralViewHolder =
        viewHolderCreator(viewType, parent)

    /**
     * Every bind sets both variables again, including on recycled rows.
     */
    override fun onBindViewHolder(holder: GeneralViewHolder, position: Int) = holder.bind(getItem(position))
}
