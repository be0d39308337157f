/*
 * Collects page indices and moves the fragment's delivery pager to each one; negative values are
 * only logged, so -1 leaves the page unchanged.
 */
package lib.bible

import kotlinx.coroutines.flow.FlowCollector
import lib.page.core.util.CLog

class PageIndexCollector(private val fragment: MainFragment) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        onPageIndexCollected(value)
    }

    suspend fun onPageIndexCollected(pageIndex: Int) {
        CLog.d("GHLEETT"," pageIndex Collect : " + pageIndex)
        CLog.w("pageIndex Collect : " + pageIndex)
        if (pageIndex>=0){
            fragment.delivery_pager.setCurrentItem(pageIndex)
        }
    }
}
