package lib.bible

import android.view.View
import lib.bible.databinding.LayoutMainContentPanelBinding
import lib.page.core.SideBibleState

/** The main screen's side panel: the same chapter from the side Bible, when one is chosen. */
class SideContentSub(private val binding: LayoutMainContentPanelBinding) {
    /**
     * This has no onPlanFinished, so it never follows a plan and loads the book and chapter in
     * ReadingState. The index is read at each load.
     */
    private val chapter = ChapterMove({ PrimaryContentSub.bibleDbName(SideBibleState.getSideBibleIndex()) }) {
        PrimaryContentSub.showChapter(binding, it)
        // Shown only after a load; clearContent hides it again.
        binding.root.visibility = View.VISIBLE
    }

    /** The side panel needs nothing of the fragment. */
    fun attach(@Suppress("UNUSED_PARAMETER") fragment: MainFragment) {}

    fun reloadContent() {
        // An index outside the Bible list gives an empty name, and the panel is hidden instead of
        // loaded.
        if (PrimaryContentSub.bibleDbName(SideBibleState.getSideBibleIndex()).isEmpty()) clearContent()
        else chapter.subscribe(ChapterMove.MoveDirection.CURRENT)
    }

    fun clearContent() {
        binding.textTitle.text = ""
        binding.textContent.text = ""
        binding.root.visibility = View.GONE
    }
}
