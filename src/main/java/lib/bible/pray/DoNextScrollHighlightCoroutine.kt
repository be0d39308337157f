/*
 * Asks ScrollHighlighter to highlight textPrayVerse8BottomTitle inside the binding's
 * layoutPrayScroll.
 */
package lib.bible.pray

import lib.page.core.ScrollHighlighter

internal class DoNextScrollHighlightCoroutine(
    private val fragment: PraySummaryFragment
) {
    suspend fun run() {
        ScrollHighlighter.highlightBackgroundView(fragment.binding.layoutPrayScroll, fragment.binding.textPrayVerse8BottomTitle)
    }
}
