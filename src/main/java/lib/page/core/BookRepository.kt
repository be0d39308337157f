package lib.page.core

import lib.bible.data.BookItem
import lib.bible.tutorial.BibleSelectActivity

/** Verses of the Bible the user reads (the selected source's database of the Bible list). */
object BookRepository {

    /** The verse with that id, or null when the database has none. */
    fun getBookById(id: Int): BookItem? {
        val dbMap = AppSettingsHolder.getBibleSettings().dbMap
        // The saved version is used, with chrId when none is saved.
        val version = PrefUtil.getInt(BibleSelectActivity.prefKey, BibleSelectActivity.chrId)
        // An unknown version falls back to some database in the map; HashMap gives no fixed order.
        // An empty map gives null.
        val dbName = (dbMap[version] ?: dbMap.values.firstOrNull())?.get(0) ?: return null
        val helper = BibleDbHelper(dbName, 1)
        return try {
            // Errors here are not caught, unlike in BookData.
            helper.getVerseCursor(id).use { if (it.moveToFirst()) BookItem.fromCursor(it) else null }
        } finally {
            helper.close()
        }
    }
}
