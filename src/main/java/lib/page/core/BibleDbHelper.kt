package lib.page.core

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import lib.bible.data.BookItem
import java.io.File

/**
 * A Bible text database (e.g. "bible_1077.db"): table `books` (book number, canonical English
 * title, display name) and table `verses` (id = book * 1000000 + chapter * 1000 + verse). It is
 * read from [directory]; a database that ships in assets/databases is copied there the first time.
 * A downloaded one is already there. Nothing is opened until the first query, so a name that is
 * not there (e.g. "") fails on that query.
 */
class BibleDbHelper(val dbName: String, val version: Int) {

    private var db: SQLiteDatabase? = null

    private fun database(): SQLiteDatabase {
        // An open handle is reused. A closed one, or none, leads to a fresh open.
        db?.let { if (it.isOpen) return it }
        // A blank name fails here with IllegalArgumentException before any file is touched.
        require(dbName.isNotBlank()) { "no Bible database name" }
        val file = File(directory(), dbName)
        // The asset is copied only when the file is missing. A file already present, downloaded or
        // copied earlier, is never replaced by the asset. A name with no asset throws on open.
        if (!file.exists()) {
            val context = BaseApplication2.getAppContext()
            context.assets.open("$ASSET_DIR/$dbName").use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
        }
        // The database is opened read-only. NO_LOCALIZED_COLLATORS lets it open without an
        // android_metadata table.
        return SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY or SQLiteDatabase.NO_LOCALIZED_COLLATORS).also { db = it }
    }

    /** One row (id, book, book_title, book_name, chapter, verse, content) for the verse id. */
    fun getVerseCursor(id: Int): Cursor =
        database().rawQuery("$VERSE_SELECT WHERE v.id = ?", arrayOf(id.toString()))

    /** The display name of the book with that number ("1" for Genesis). */
    fun getBookName(bookId: String): String =
        database().rawQuery("SELECT name FROM books WHERE book = ?", arrayOf(bookId)).use {
            // The result is empty when the book number is not in the table.
            if (it.moveToFirst()) it.getString(0) else ""
        }

    /** The verses of one chapter, in order. */
    fun getChapterVerses(book: Int, chapter: Int): List<BookItem> =
        database().rawQuery(
            "$VERSE_SELECT WHERE v.book = ? AND v.chapter = ? ORDER BY v.verse",
            arrayOf(book.toString(), chapter.toString())
        ).use { cursor ->
            val items = ArrayList<BookItem>()
            // moveToNext starts before the first row, so every row is read. A missing chapter
            // gives an empty list.
            while (cursor.moveToNext()) items.add(BookItem.fromCursor(cursor))
            items
        }

    /** How many chapters the book has in this database (0 when it has none). */
    fun getChapterCount(book: Int): Int =
        database().rawQuery("SELECT chapters FROM books WHERE book = ?", arrayOf(book.toString())).use {
            if (it.moveToFirst()) it.getInt(0) else 0
        }

    /** The books that this database holds, in Bible order. */
    fun getBooks(): List<BookEntry> =
        database().rawQuery("SELECT book, name, chapters FROM books ORDER BY book", null).use {
            val books = ArrayList<BookEntry>()
            while (it.moveToNext()) books.add(BookEntry(it.getInt(0), it.getString(1), it.getInt(2)))
            books
        }

    fun close() {
        // Setting the field to null makes the next query open the database again.
        db?.close()
        db = null
    }

    /** A book of the database: number, display name, chapter count. */
    data class BookEntry(val book: Int, val name: String, val chapters: Int)

    companion object {
        private const val ASSET_DIR = "databases"
        private const val VERSE_SELECT =
            "SELECT v.id AS id, v.book AS book, b.title AS book_title, b.name AS book_name, " +
                "v.chapter AS chapter, v.verse AS verse, v.content AS content " +
                "FROM verses v JOIN books b ON b.book = v.book"

        /** Where Bible databases are kept: the app's files folder, where downloads are written. */
        @JvmStatic
        fun directory(): File = BaseApplication2.getAppContext().filesDir
    }
}
