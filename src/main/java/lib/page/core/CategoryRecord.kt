package lib.page.core

/** A delivery category with its explanation and up to five benefit lines, for the settings screen. */
data class CategoryRecord(
    val code: Int,
    val image: String?,
    val explanation: String?,
    val benefit1: String?,
    val benefit2: String?,
    val benefit3: String?,
    val benefit4: String?,
    val benefit5: String?
)
