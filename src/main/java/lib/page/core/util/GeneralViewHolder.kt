/*
 * Creates list rows from a data-binding layout and fills them. Each bind sets the view model and
 * the item on the binding and then runs its bindings at once.
 */
package lib.page.core.util

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * A row bound through its layout's binding: the binding's variables [VAR_ITEM] and
 * [VAR_VIEW_MODEL] are set, then its bindings run.
 */
class GeneralViewHolder(val binding: ViewDataBinding, private val viewModel: Any?) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: Any?) {
        // setVariable returns false and does nothing when a layout does not declare that variable
        // id.
        binding.setVariable(VAR_VIEW_MODEL, viewModel)
        binding.setVariable(VAR_ITEM, item)
        // Runs the bindings now, so the row shows the new item before RecyclerView measures it.
        binding.executePendingBindings()
    }

    companion object {
        const val VAR_ITEM = 1
        const val VAR_VIEW_MODEL = 2

        @JvmStatic
        fun create(parent: ViewGroup, layoutId: Int, viewModel: Any?): GeneralViewHolder {
            // The view is not attached to the parent, because RecyclerView adds rows itself.
            val binding: ViewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), layoutId, parent, false)
            return GeneralViewHolder(binding, viewModel)
        }
    }
}
