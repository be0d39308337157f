package lib.page.core

import android.graphics.Typeface
import android.widget.TextView

/** Sets a text view's font family, plain or with a style. */
object FontUtil {
    enum class Style(val typefaceStyle: Int) {
        NORMAL(Typeface.NORMAL),
        BOLD(Typeface.BOLD)
    }

    fun applyStyledFont(textView: TextView, family: String, style: Style) {
        // The family is looked up by name, and the style is applied on top of it.
        textView.typeface = Typeface.create(family, style.typefaceStyle)
    }

    /**
     * Plain weight, same as NORMAL.
     */
    fun applyFont(textView: TextView, family: String) = applyStyledFont(textView, family, Style.NORMAL)
}
