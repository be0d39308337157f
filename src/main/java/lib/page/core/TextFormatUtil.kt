package lib.page.core

import android.text.Html

/** Content titles carry simple HTML markup: shown styled, copied as plain text. */
object TextFormatUtil {
    fun toStyledText(text: String): CharSequence = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)

    /**
     * Tags are dropped and entities such as &amp; become their characters.
     */
    fun toPlainText(text: String): String = toStyledText(text).toString()
}
