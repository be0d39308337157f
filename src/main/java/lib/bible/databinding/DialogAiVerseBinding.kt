/*
 * Binds a verse dialog that holds a list, an enter button with its send text, and a close button.
 * It can be bound to an inflated view, or inflated into an optional parent through
 * DataBindingUtil.
 */
package lib.bible.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import lib.bible.R

class DialogAiVerseBinding private constructor(root: View) : HandWrittenBinding(root) {
    @JvmField val recycler: RecyclerView = root.findViewById(R.id.recycler)
    @JvmField val btnEnter: View = root.findViewById(R.id.btn_enter)
    @JvmField val textSend: TextView = root.findViewById(R.id.text_send)
    @JvmField val btnClose: View = root.findViewById(R.id.btn_close)

    companion object {
        @JvmStatic fun bind(view: View) = DialogAiVerseBinding(view)

        // With attach true, the inflated root is added to parent at once; the binding comes from
        // DataBindingUtil's mapping for dialog_ai_verse.
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): DialogAiVerseBinding =
            DataBindingUtil.inflate(inflater, R.layout.dialog_ai_verse, parent, attach)
    }
}
