package lib.bible.databinding

import android.view.View
import androidx.databinding.ViewDataBinding

/**
 * Base of the binding classes, written by hand in place of the data-binding generator's: the
 * views of a layout by id, and bindViews() for the work of the layout's binding expressions.
 */
abstract class HandWrittenBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
    /**
     * Starts true, so the first executePendingBindings() runs bindViews().
     */
    private var dirty = true

    init {
        // Runs before the subclass's lookups and tags the root with this binding for
        // DataBindingUtil.
        setRootTag(root)
    }

    protected fun changed() {
        synchronized(this) { dirty = true }
        requestRebind()
    }

    /**
     * No observables are registered (zero local fields), so no field change ever asks for a
     * rebind.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false
    override fun setVariable(variableId: Int, value: Any?): Boolean = false
    override fun invalidateAll() = changed()
    override fun hasPendingBindings(): Boolean = synchronized(this) { dirty }

    final override fun executeBindings() {
        // Cleared before bindViews(), so a change() made during it sets dirty again and requests
        // another pass.
        synchronized(this) { dirty = false }
        bindViews()
    }

    protected open fun bindViews() {}
}
