/*
 * Handles a pick in VerseSelectDialog: it records the view model's verse count, logs the book and
 * chapter, then asks the view model to jump to that content.
 */
package lib.bible.pray

import java.util.Hashtable
import lib.page.core.TodayRecord
import lib.page.core.VerseSelectDialog
import lib.page.core.util.CLog

internal class VerseJumpListener(
    private val fragment: PraySummaryFragment,
    private val categories: Hashtable<String, String>?,
) : VerseSelectDialog.Listener {

    override fun onVerseSelected(bookCode: Int, page: Int, verse: Int?) {
        TodayRecord.recordVerseCount(fragment.viewModel.verseCount)
        CLog.d("PRAYLOG", "book $bookCode chapter $page")
        // Falls back to the default category when none was passed in
        val categoryId = categories?.get("category_code") ?: "152"
        // The picked chapter goes in as page and the book code last; the verse argument is not
        // passed on.
        fragment.viewModel.jumpPrayContent(categoryId, page, bookCode)
    }
}
