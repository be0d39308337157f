/*
 * Binds the restrict-mode layout's description text and its close control, which is typed as a
 * plain View.
 */
package lib.bible.databinding

import android.view.View
import android.widget.TextView
import lib.bible.R

class LayoutRestrictModeBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val textDesc: TextView = root.findViewById(R.id.text_desc)
    @JvmField val btnClose: View = root.findViewById(R.id.btn_close)

    companion object {
        @JvmStatic fun bind(view: View) = LayoutRestrictModeBinding(view)
    }
}
