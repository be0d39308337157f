package lib.page.core

import android.view.View
import android.widget.ScrollView
import lib.bible.R

/** Brings a part of a page into view and marks it for a moment with a highlight colour. */
object ScrollHighlighter {
    private const val HIGHLIGHT_MS = 1500L

    fun highlightBackgroundView(scroll: ScrollView, view: View) {
        ViewAnimationHelper.scrollToView(scroll, view)
        // The old background is kept and put back after HIGHLIGHT_MS (1.5 s).
        val before = view.background
        view.setBackgroundResource(R.color.pray_highlight)
        view.postDelayed({ view.background = before }, HIGHLIGHT_MS)
    }
}
