package lib.page.core

import lib.bible.data.Book
import lib.bible.data.BookPos
import lib.page.core.util.CLog

/** The books of the picked Bible, as the book picker lists them. */
object BookData {
    /** The books of the picked Bible's database, in Bible order; empty when it cannot be read. */
    fun getBookList(): List<Book> {
        // A Bible list with no models gives an empty book list.
        val dbName = AppSettingsHolder.getBibleSettings().getSelectedDbName() ?: return emptyList()
        val helper = BibleDbHelper(dbName, 1)
        return try {
            // The book number serves both as the string id and as the number.
            helper.getBooks().map { Book(it.book.toString(), it.book, it.name, it.chapters) }
        } catch (e: Exception) {
            CLog.e("BookData", "no books in $dbName: $e")
            emptyList()
        } finally {
            // Closing in finally releases the handle on failure as well. Each call opens the
            // database anew.
            helper.close()
        }
    }
}

/** A book picked in the book picker: [pos] is the chapter and verse, or null for the book alone. */
interface BookClickListener {
    fun onBookClick(book: Book, pos: BookPos?)
}

/**
 * Where the book picker's tooltip bubble goes: [isShow] true when it has been seen enough and is
 * not shown again, otherwise [location] is its top in pixels.
 */
interface BubbleLocationListener {
    fun onBubbleLocation(isShow: Boolean, location: Int)
}
