package lib.page.core

import lib.bible.pray.BibleDataManager
import lib.bible.pray.QuranPrayQuizFragment

/** A quiz's book id to the book's name in the Quran text database (the id itself if it has none). */
object BookNameResolver {
    fun getBookName(bookId: String): String {
        val dbName = BibleDataManager.dbName(QuranPrayQuizFragment.ARAB_QURAN_VER_CODE) ?: return bookId
        return try {
            // An empty name or any failure falls back to the id, so the caller always gets text.
            BibleDbHelper(dbName, 1).getBookName(bookId).ifEmpty { bookId }
        } catch (e: Exception) {
            bookId
        }
    }
}
