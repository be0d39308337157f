package lib.bible.pray

import lib.page.core.BibleSelectDialog
import lib.page.core.VerseCounter

class BibleSelectListener(private val fragment: PrayQuizFragment) : BibleSelectDialog.Listener {

    /**
     * Records this question's verse count, then loads quizzes for the chosen book and chapter and
     * shows the first.
     */
    override fun onBibleSelected(bibleBook: Int, bibleChapter: Int, bibleVerse: Int?) {
        VerseCounter.instance.record(fragment.viewModel.verseCount)
        fragment.viewModel.loadQuiz(bibleChapter,bibleBook)
        fragment.viewModel.requestNextQuiz()
    }
}
