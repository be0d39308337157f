package lib.page.core

/**
 * A daily group of prayers ("daily_praies", JSON): each is the next content of a category, or the
 * content of that category for a date ("yyyy-MM-dd").
 */
class PrayContainer(val praies: List<Pray> = emptyList()) {
    /**
     * The field name matches the JSON key; a null date means the category's next content.
     */
    class Pray(val category_code: String, val date: String? = null)
}
