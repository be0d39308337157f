/*
 * Binds one included main content panel to its title and content TextViews;
 * LayoutMainContentBinding builds two of these, from container_main_content1 and
 * container_main_content2.
 */
package lib.bible.databinding

import android.view.View
import android.widget.TextView
import lib.bible.R

class LayoutMainContentPanelBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val textTitle: TextView = root.findViewById(R.id.text_title)
    @JvmField val textContent: TextView = root.findViewById(R.id.text_content)

    companion object {
        @JvmStatic fun bind(view: View) = LayoutMainContentPanelBinding(view)
    }
}
