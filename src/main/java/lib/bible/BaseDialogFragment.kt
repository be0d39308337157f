package lib.bible

import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** Base of the app's full-window dialog fragments: no title bar, the layout draws the whole dialog. */
open class BaseDialogFragment : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the dialog is created, which happens after onCreate; theme 0 keeps
        // the default theme.
        setStyle(STYLE_NO_TITLE, 0)
    }
}
