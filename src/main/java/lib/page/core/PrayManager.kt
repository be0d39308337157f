package lib.page.core

/**
 * The prayer deliveries waiting for the user: each prayer category that is due now
 * (DeliveryScheduler.isDue, as for the main screen's delivery boxes), with its next content.
 */
class PrayManager private constructor() {

    /**
     * Category code -> the waiting items of that category. With [withEmpty], a prayer category that
     * is not due is listed too, with null.
     */
    fun getRemainContents(withEmpty: Boolean): Map<Int, List<DeliveryItem?>?> {
        // LinkedHashMap keeps the database's category order.
        val result = LinkedHashMap<Int, List<DeliveryItem?>?>()
        // No database for the language gives an empty map.
        val db = ContentDatabase.instanceForLanguage ?: return result
        val scheduler = DeliveryScheduler.getInstance()
        val now = System.currentTimeMillis()
        db.getCategoriesWithExplanation().forEach { record ->
            val code = record.code.toString()
            // The next content after the one saved when that category's box was last closed.
            val next = if (scheduler.isDue(code, now)) db.getNextContentInCategory(code, null, scheduler.getClosedContent(code)) else null
            // A due category with no next content is treated like one that isn't due.
            if (!next.isNullOrEmpty()) result[record.code] = listOf(DeliveryItem(next))
            else if (withEmpty) result[record.code] = null
        }
        return result
    }

    /** How many items are waiting, over all categories. */
    fun getRemainCount(): Int = getRemainContents(false).values.sumOf { it?.size ?: 0 }

    companion object {
        private val instance = PrayManager()

        fun getInstance(): PrayManager = instance
    }
}
