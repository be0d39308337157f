package lib.page.core

/** Text checks. */
object StringUtil {
    /** True for empty text or text of spaces only. */
    fun isBlank(text: String): Boolean = text.isBlank()
}
