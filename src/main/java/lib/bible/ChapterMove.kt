package lib.bible

import lib.bible.data.BookItem
import lib.page.core.BaseApplication2
import lib.page.core.BibleDbHelper
import lib.page.core.ReadingState
import lib.page.core.RecommendRepository
import lib.page.core.SelectMode
import lib.page.core.UserSetting

/**
 * Loads a chapter of one Bible database for a panel: the current one, or the next or previous one
 * (across books, in the order of the database's books), keeping the place in [ReadingState].
 * Given [onPlanFinished], it follows the recommended plan being read when the user reads by plans:
 * the current reading, and on a move to the next one the plan's progress; past its last reading
 * [onPlanFinished] runs instead.
 */
class ChapterMove(
    private val dbName: () -> String,
    private val onPlanFinished: (() -> Unit)? = null,
    private val onLoaded: (List<BookItem>) -> Unit
) {
    enum class MoveDirection { CURRENT, NEXT, PREV }

    var items: List<BookItem> = emptyList()
        private set

    fun subscribe(move: MoveDirection) {
        // A new helper on each call reads the database named at this moment, so a Bible change
        // takes effect on the next load.
        val db = BibleDbHelper(dbName(), 1)
        var book = ReadingState.book
        var chapter = ReadingState.chapter
        val books = db.getBooks().map { it.book }
        // The plan is followed only by a panel given onPlanFinished and only in Recommend mode;
        // otherwise the repository is null and the book order applies.
        val repository = if (onPlanFinished != null && UserSetting.getSelectMode() == SelectMode.Recommend.getValue())
            RecommendRepository.getInstance(BaseApplication2.getAppContext()) else null
        val plan = repository?.getCategories()?.firstOrNull { it.status.isRunning }
        // PREV never follows the plan; it steps back through the book order.
        if (plan != null && move != MoveDirection.PREV) {
            if (move == MoveDirection.NEXT) repository.addProgress()
            // NEXT reads one past the plan's progress: progress 2 opens readings[3].
            val reading = plan.readings.getOrNull(plan.status.progress + if (move == MoveDirection.NEXT) 1 else 0)
                ?: return onPlanFinished!!()
            book = reading.book
            chapter = reading.chapter
        } else when (move) {
            // At the last chapter of the last book the place stays and the same chapter reloads. A
            // book missing from the list gives index -1, so it goes to the first book.
            MoveDirection.NEXT -> if (chapter < db.getChapterCount(book)) chapter++ else books.getOrNull(books.indexOf(book) + 1)?.let {
                book = it
                chapter = 1
            }
            // Chapter 1 goes to the last chapter of the previous book; at the first book the place
            // stays.
            MoveDirection.PREV -> if (chapter > 1) chapter-- else books.getOrNull(books.indexOf(book) - 1)?.let {
                book = it
                chapter = db.getChapterCount(it)
            }
            MoveDirection.CURRENT -> Unit
        }
        // The place is stored before loading, so the side panel and the buttons read the new
        // chapter.
        ReadingState.book = book
        ReadingState.chapter = chapter
        items = db.getChapterVerses(book, chapter)
        onLoaded(items)
    }
}
