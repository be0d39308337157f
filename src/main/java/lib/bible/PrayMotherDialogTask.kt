package lib.bible

import lib.page.core.PrayMotherDialog
import lib.page.core.PrayMotherItem

/**
 * 항목을 보여주는 다이얼로그를 표시한다.
 */
class PrayMotherDialogTask (
    private val navigator: MainNavigator,
    private val item: PrayMotherItem
) {
    /**
     * 항목을 보여주는 다이얼로그를 표시한다.
     */
    fun run() {
        // requireContext() throws if the fragment is detached, so call only while attached.
        PrayMotherDialog(navigator.mFragment.requireContext(), item).show()
    }
}
