/*
 * When a verse is picked in the dialog, records the current verse count, loads a quiz for that
 * book and chapter, and requests the next quiz.
 */
package lib.bible.pray

import lib.page.core.TodayRecord
import lib.page.core.VerseSelectDialog

class BibleSelectListener(private val fragment: PrayQuizFragment) : VerseSelectDialog.Listener {

    override fun onVerseSelected(bibleBook: Int, bibleChapter: Int, bibleVerse: Int?) {
        TodayRecord.recordVerseCount(fragment.viewModel.verseCount)
        fragment.viewModel.loadQuiz(bibleChapter,bibleBook)
        fragment.viewModel.requestNextQuiz()
    }
}
