package lib.bible

import lib.bible.data.BookItem
import lib.bible.databinding.LayoutMainContentPanelBinding
import lib.page.core.AppSettingsHolder
import lib.page.core.ReadingState
import lib.page.core.SelectMode
import lib.page.core.UserSetting

/** The main screen's primary panel: the current chapter of the selected Bible. */
class PrimaryContentSub(private val binding: LayoutMainContentPanelBinding) {
    /**
     * attach must run before any load, because both callbacks of chapter use this field.
     */
    private lateinit var fragment: MainFragment

    /**
     * The name is read at each load, so a change of Bible needs no new ChapterMove.
     */
    val chapter = ChapterMove({ primaryDbName() }, { fragment.showPlanFinished() }) { show(it) }

    fun attach(fragment: MainFragment) {
        this.fragment = fragment
    }

    /** Opens [verse] of [chapter] in the book [bookId] (what the book picker reports). */
    fun jumpContent(bookId: String, chapter: Int, verse: Int) {
        // A non-numeric id changes nothing, not even the select mode.
        ReadingState.book = bookId.toIntOrNull() ?: return
        // Book mode drops the plan, so the CURRENT load below opens this book instead of the
        // plan's reading.
        UserSetting.setSelectMode(SelectMode.Book.getValue())
        ReadingState.chapter = chapter
        // Verses count from 1 and the offset from 0: verse 1 gives 0.
        ReadingState.verseOffset = verse - 1
        this.chapter.subscribe(ChapterMove.MoveDirection.CURRENT)
    }

    fun reloadContent() = chapter.subscribe(ChapterMove.MoveDirection.CURRENT)

    private fun show(items: List<BookItem>) {
        showChapter(binding, items)
        // The side panel loads after ReadingState holds the new place, so it shows the same
        // chapter.
        fragment.sideContentSub.reloadContent()
        fragment.setVisibleGap1Verse(items.size)
        fragment.updateContent()
        fragment.resetScroll()
    }

    companion object {
        /** The database file of the picked Bible. */
        fun primaryDbName(): String = AppSettingsHolder.getBibleSettings().getSelectedDbName() ?: ""

        /** The database file of the Bible at [index] of the Bible list. */
        fun bibleDbName(index: Int): String =
            AppSettingsHolder.getBibleSettings().getBibleList().getOrNull(index)?.dbFileName() ?: ""

        fun showChapter(binding: LayoutMainContentPanelBinding, items: List<BookItem>) {
            val first = items.firstOrNull()
            binding.textTitle.text = if (first == null) "" else "${first.bookName} ${first.chapter}"
            // One line per verse: its number, a space, then its text.
            binding.textContent.text = items.joinToString("\n") { "${it.verse} ${it.content}" }
        }
    }
}
