package lib.bible

import android.view.View
import lib.bible.databinding.LayoutMainContentPanelBinding
import lib.page.core.SideBibleState

/** The main screen's side panel: the same chapter from the side Bible, when one is chosen. */
class SideContentSub(private val binding: LayoutMainContentPanelBinding) {
    private lateinit var fragment: MainFragment

    private val chapter = ChapterMove({ PrimaryContentSub.bibleDbName(SideBibleState.getSideBibleIndex()) }) {
        PrimaryContentSub.showChapter(binding, it)
        binding.root.visibility = View.VISIBLE
    }

    fun attach(fragment: MainFragment) {
        this.fragment = fragment
    }

    fun reloadContent() {
        if (PrimaryContentSub.bibleDbName(SideBibleState.getSideBibleIndex()).isEmpty()) clearContent()
        else chapter.subscribe(ChapterMove.MoveDirection.CURRENT)
    }

    fun clearContent() {
        binding.textTitle.text = ""
        binding.textContent.text = ""
        binding.root.visibility = View.GONE
    }
}
