package lib.page.core

import lib.bible.R

/**
 * The prayer categories that can be delivered (the content database's categories with an
 * explanation, of the Quran mode's page types in Quran mode and of the others in Bible mode), each
 * with its name and, when the user takes it, its delivery time.
 */
class PrayCategoryRepository private constructor() {

    class PrayCategory(val id: String, val title: String, val subtitle: String?)

    val prayCategory: List<PrayCategory>
        get() {
            /**
             * No content database for the language gives an empty list.
             */
            val db = ContentDatabase.instanceForLanguage ?: return emptyList()
            val scheduler = DeliveryScheduler.getInstance()
            val settings = AppSettingsHolder.getSettings()
            /**
             * Quran mode means the app's language equals the Quran language.
             */
            val quranMode = settings.getLanguage() == settings.getQuranLanguage()
            /**
             * A category stays when its type is in quranTypes exactly in Quran mode, so the two
             * modes see separate sets.
             */
            return db.getCategoriesWithExplanation().filter {
                (db.getCategory(it.code.toString())["type"] in quranTypes) == quranMode
            }.map { record ->
                val id = record.code.toString()
                // Only taken categories get a subtitle, with the time as HH:mm: 480 shows "08:00".
                val subtitle = if (scheduler.isSubscribed(id)) {
                    BaseApplication2.getAppContext().getString(R.string.pray_delivery_time, timeText(scheduler.getDeliveryTime(id)))
                } else {
                    null
                }
                // Without a name, the code is shown as the title.
                PrayCategory(id, db.getCategoryName(record.code) ?: id, subtitle)
            }
        }

    companion object {
        private val instance = PrayCategoryRepository()

        fun getInstance(): PrayCategoryRepository = instance

        /** The page types that PrayActivity shows as Quran pages (recitation, heart words, series). */
        private val quranTypes = setOf("50", "51", "53")

        /** Minutes after midnight as "HH:mm". */
        fun timeText(minuteOfDay: Int): String = String.format("%02d:%02d", minuteOfDay / 60, minuteOfDay % 60)
    }
}
