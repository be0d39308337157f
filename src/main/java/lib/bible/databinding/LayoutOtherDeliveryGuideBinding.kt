/*
 * Wraps layout_other_delivery_guide's root with no view fields; bind() only creates the binding
 * and tags the root.
 */
package lib.bible.databinding

import android.view.View
import lib.bible.R

/** Views of layout_other_delivery_guide.xml by id. */
class LayoutOtherDeliveryGuideBinding private constructor(root: View) : HandWrittenBinding(root) {

    companion object {
        @JvmStatic fun bind(view: View) = LayoutOtherDeliveryGuideBinding(view)
    }
}
