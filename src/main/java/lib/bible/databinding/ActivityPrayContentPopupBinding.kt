/*
 * Binds the prayer content popup: a title with a close button, the main text, the book reference
 * and help texts, and previous and next buttons. Every lookup is typed, so a view under one of
 * these ids that is not a TextView or Button makes bind fail.
 */
package lib.bible.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import lib.bible.R

/** Views of activity_pray_content_popup.xml by id. */
class ActivityPrayContentPopupBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val textTitle: TextView = root.findViewById(R.id.text_title)
    @JvmField val buttonClose: Button = root.findViewById(R.id.button_close)
    @JvmField val textMainContent: TextView = root.findViewById(R.id.text_main_content)
    @JvmField val textBookInfo: TextView = root.findViewById(R.id.text_book_info)
    @JvmField val textHelpContent: TextView = root.findViewById(R.id.text_help_content)
    @JvmField val buttonPrev: Button = root.findViewById(R.id.button_prev)
    @JvmField val buttonNext: Button = root.findViewById(R.id.button_next)

    companion object {
        @JvmStatic fun bind(view: View) = ActivityPrayContentPopupBinding(view)
    }
}
