package lib.bible

import lib.bible.data.BookItem
import lib.page.core.BibleDbHelper
import lib.page.core.ReadingState

/**
 * Loads a chapter of one Bible database for a panel: the current one, or the next or previous one
 * (across books, in the order of the database's books), keeping the place in [ReadingState].
 */
class ChapterMove(private val dbName: () -> String, private val onLoaded: (List<BookItem>) -> Unit) {
    enum class MoveDirection { CURRENT, NEXT, PREV }

    var items: List<BookItem> = emptyList()
        private set

    fun subscribe(move: MoveDirection) {
        val db = BibleDbHelper(dbName(), 1)
        var book = ReadingState.book
        var chapter = ReadingState.chapter
        val books = db.getBooks().map { it.book }
        when (move) {
            MoveDirection.NEXT -> if (chapter < db.getChapterCount(book)) chapter++ else books.getOrNull(books.indexOf(book) + 1)?.let {
                book = it
                chapter = 1
            }
            MoveDirection.PREV -> if (chapter > 1) chapter-- else books.getOrNull(books.indexOf(book) - 1)?.let {
                book = it
                chapter = db.getChapterCount(it)
            }
            MoveDirection.CURRENT -> Unit
        }
        ReadingState.book = book
        ReadingState.chapter = chapter
        items = db.getChapterVerses(book, chapter)
        onLoaded(items)
    }
}
