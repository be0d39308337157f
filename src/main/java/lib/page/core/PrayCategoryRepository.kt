package lib.page.core

import lib.bible.R

/**
 * The prayer categories that can be delivered (the content database's categories with an
 * explanation), each with its name and, when the user takes it, its delivery time.
 */
class PrayCategoryRepository private constructor() {

    class PrayCategory(val id: String, val title: String, val subtitle: String?)

    val prayCategory: List<PrayCategory>
        get() {
            val db = ContentDatabase.instanceForLanguage ?: return emptyList()
            val scheduler = DeliveryScheduler.getInstance()
            return db.getCategoriesWithExplanation().map { record ->
                val id = record.code.toString()
                val subtitle = if (scheduler.isSubscribed(id)) {
                    BaseApplication2.getAppContext().getString(R.string.pray_delivery_time, timeText(scheduler.getDeliveryTime(id)))
                } else {
                    null
                }
                PrayCategory(id, db.getCategoryName(record.code) ?: id, subtitle)
            }
        }

    companion object {
        private val instance = PrayCategoryRepository()

        fun getInstance(): PrayCategoryRepository = instance

        /** Minutes after midnight as "HH:mm". */
        fun timeText(minuteOfDay: Int): String = String.format("%02d:%02d", minuteOfDay / 60, minuteOfDay % 60)
    }
}
