package lib.page.core

import androidx.appcompat.app.AlertDialog

/**
 * Chapter picker of the Quran quiz: lists the chapters of a book that have quizzes, the current
 * one checked; a pick reports the book id and the chapter (no verse) to the [Listener].
 */
class VerseSelectDialog {

    interface Listener {
        fun onVerseSelected(book: Int, chapter: Int, verse: Int?)
    }

    private var listener: Listener? = null
    private var bookName: String = ""
    private var bookId: String = ""
    private var chapter: Int = 1
    private var chapters: List<Int> = emptyList()

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /** The book (name and id) and the current chapter and verse. */
    fun load(book: String, chapter: Int, verse: Int, bookId: String) {
        this.bookName = book
        this.bookId = bookId
        this.chapter = chapter
        // Chapters are read only here, and show() lists what this load found. With no content
        // database the list is empty.
        chapters = quizChapters(bookId)
    }

    fun show() {
        // With no current activity, nothing is shown.
        val activity = AppSettingsHolder.getCurrentActivity() ?: return
        val labels = chapters.map { ChapterNameProvider.instance.getChapterName(it) + " " + it }.toTypedArray()
        // The checked row is the current chapter's position. It is -1 when that chapter has no
        // quiz, so no row is checked.
        AlertDialog.Builder(activity)
            .setTitle(bookName)
            .setSingleChoiceItems(labels, chapters.indexOf(chapter)) { dialog, which ->
                dialog.dismiss()
                // bookId must be numeric text, or toInt() throws.
                listener?.onVerseSelected(bookId.toInt(), chapters[which], null)
            }
            .show()
    }

    private fun quizChapters(bookId: String): List<Int> {
        val db = ContentDatabase.instanceForLanguage ?: return emptyList()
        val result = ArrayList<Int>()
        // The ORDER BY cast sorts chapters as numbers, so 2 comes before 10.
        db.readableDatabase.rawQuery(
            "SELECT DISTINCT book_chapter FROM QUIZ WHERE book_id = ? ORDER BY CAST(book_chapter AS INTEGER)",
            arrayOf(bookId)
        ).use { cursor ->
            while (cursor.moveToNext()) result.add(cursor.getInt(0))
        }
        return result
    }
}
