package lib.bible.pray

import lib.bible.data.BookItem
import lib.page.core.AppSettingsHolder
import lib.page.core.BibleDbHelper

/**
 * Verse lookup by id in one Bible (or Quran) text database of the Bible list, named by its
 * version ("<name>_<version>.db").
 */
class BibleDataManager(version: Int) {

    private val helper: BibleDbHelper? = dbName(version)?.let { BibleDbHelper(it, 1) }

    fun getBookItem(id: Int): BookItem? {
        val db = helper ?: return null
        return try {
            db.getVerseCursor(id).use { cursor ->
                if (cursor.moveToFirst()) BookItem.fromCursor(cursor) else null
            }
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        /** The Quran text in Quran mode, else the Bible of the quiz base version. */
        fun forCurrentMode(): BibleDataManager {
            val settings = AppSettingsHolder.getSettings()
            val version = if (settings.getLanguage() == settings.getQuranLanguage()) {
                QuranPrayQuizFragment.ARAB_QURAN_VER_CODE
            } else {
                AppSettingsHolder.quizBase
            }
            return BibleDataManager(version)
        }

        fun dbName(version: Int): String? =
            AppSettingsHolder.getBibleSettings().dbMap.values
                .map { it[0] }
                .lastOrNull { it.split("_").getOrNull(1)?.split(".")?.getOrNull(0) == version.toString() }
    }
}
