package lib.page.core

/**
 * One content row as the overlay and the pray button show it: [bookIds] are the comma-separated
 * verse ids under the text, [bottomTitle] their heading, [version] the Bible version the ids are
 * read from. Popup rows fill only the first five fields.
 */
data class ContentRecord(
    val id: Int,
    val content: String?,
    val contentVer: Int,
    val enable: Boolean,
    val image: String?,
    val bookIds: String? = null,
    val bottomTitle: String? = null,
    val categoryId: Int = 0,
    val version: Int = 0
)
