package lib.page.core

/**
 * The screens that a finished chapter opens: its end summary, the next chapter's start summary and
 * its quiz, as the content database holds them. [isEventVerse] looks them up for the chapter and
 * keeps their ids until the main screen has launched them (it clears each one).
 */
object ChapterEvents {
    var summaryStart: String? = null
    var summaryEnd: String? = null
    var quizId: String? = null

    fun isEventVerse(chapter: Int, verse: Int, bookTitle: String): Boolean {
        // indexOf gives -1 for an unknown title. That makes 0, which the next check rejects.
        val book = AppSettingsHolder.getBibleSettings().bookNames.indexOf(bookTitle) + 1
        val db = ContentDatabase.instanceForLanguage ?: return false
        // Events are checked only on verse 1.
        if (book <= 0 || verse != 1) return false
        // The ids are overwritten on each check that gets past the early returns. A chapter with
        // no events sets them to null.
        summaryEnd = db.getFirstContentId(chapter, book)?.toString()
        summaryStart = db.getFirstContentId(chapter + 1, book)?.toString()
        quizId = db.getFirstQuizId(chapter, book)?.toString()
        return summaryStart != null || summaryEnd != null || quizId != null
    }
}
