/*
 * When invoked, asks the view model to reset and reload boxes. Then, on the main thread and in
 * pager layout only, it detaches the pager adapter and rebuilds the pager views.
 */
package lib.bible

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lib.page.core.AppConfig
import lib.page.core.util.CLog

class PraySettingContractCoroutine(private val fragment: MainFragment) {

    suspend operator fun invoke() {
        CLog.e("발동됨")
        fragment.viewModel.resetAndLoadBoxes()

        withContext(Dispatchers.Main) {
            if (AppConfig.isPagerLayout()) {
                fragment.delivery_pager.adapter = null
                fragment.initfindView()
                fragment.viewPagerSetting()
            }
        }
    }
}
