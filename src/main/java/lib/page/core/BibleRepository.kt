package lib.page.core

/** The main screen's data: the prayer of the floating pray button, and the reading place. */
class BibleRepository {
    suspend fun loadPrayMotherItem(): PrayMotherItem? {
        // The result is null when there is no database for the current language.
        val record = ContentDatabase.instanceForLanguage?.getRandomContent() ?: return null
        // A row with null content gives null, the same as no row at all.
        return PrayMotherItem(record.id, record.content ?: return null)
    }

    suspend fun saveNextItem(selected: Boolean, index: Int) {
        ReadingState.save(selected, index)
    }
}

data class PrayMotherItem(val id: Int, val content: String)

/** Whether the pray-Bible button of the main screen is turned on. */
data class PrayBibleState(val enabled: Boolean)
