/*
 * Exposes the action bar's book title area and its four TextView buttons, all found by id in the
 * private constructor that bind() calls.
 */
package lib.bible.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import lib.bible.R

class LayoutMainActionbarBinding private constructor(root: View) : HandWrittenBinding(root) {
    /**
     * All six lookups are non-null, so a layout missing any of these ids fails with
     * NullPointerException at bind time.
     */
    @JvmField val layoutBook: LinearLayout = root.findViewById(R.id.layout_book)
    @JvmField val textBookTitle: TextView = root.findViewById(R.id.text_book_title)
    @JvmField val buttonBible: TextView = root.findViewById(R.id.button_bible)
    @JvmField val buttonSearch: TextView = root.findViewById(R.id.button_search)
    @JvmField val buttonFavorite: TextView = root.findViewById(R.id.button_favorite)
    @JvmField val buttonSetting: TextView = root.findViewById(R.id.button_setting)

    companion object {
        @JvmStatic fun bind(view: View) = LayoutMainActionbarBinding(view)
    }
}
