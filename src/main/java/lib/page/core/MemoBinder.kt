package lib.page.core

import android.view.View
import android.widget.TextView

/** The user's own prayer in the today-record bubble: shown when the memo setting is on and there is one. */
object MemoBinder {
    fun bind(view: View, show: Boolean, content: UserContent?) {
        if (!show || content == null) {
            view.visibility = View.GONE
            return
        }
        // A view that isn't a TextView is shown but gets no text.
        view.visibility = View.VISIBLE
        (view as? TextView)?.text = content.content
    }
}
