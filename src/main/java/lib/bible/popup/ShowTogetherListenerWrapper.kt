/*
 * Applies a side bible choice from ShowTogetherDialog. The index is always saved, and the fragment
 * is updated only while its activity is alive.
 */
package lib.bible.popup

import lib.bible.MainFragment
import lib.page.core.AppSettingsHolder
import lib.page.core.BiblePreferences
import lib.page.core.SideBibleState

class ShowTogetherListenerWrapper(private val fragment: MainFragment) : ShowTogetherDialog.SelectionListener {

    override fun onSelected(selectedIndex: Int) {
        BiblePreferences.setSideBible(selectedIndex)
        val activity = fragment.activity
        if (activity != null && !activity.isFinishing) {
            // A non-negative index looks up the bible key to load; a negative one, such as -1,
            // clears the side pane and resets scroll.
            if (selectedIndex >= 0) {
                val bibleKey = AppSettingsHolder.getBibleSettings().bibleKeys[selectedIndex]
                SideBibleState.setSideBibleKey(bibleKey)
                fragment.sideContentSub.reloadContent()
            } else {
                fragment.sideContentSub.clearContent()
                fragment.resetScroll()
            }
            fragment.mActionBar.refresh()
        }
    }
}
