/*
 * Collects a Boolean flow; a true value shows the fragment's delivery banner unless the saved
 * banner setting, read with default false, is already true.
 */
package lib.bible

import kotlinx.coroutines.flow.FlowCollector
import lib.bible.pray.PrayActivity
import lib.page.core.PrefUtil

class BannerFlagCollector(private val fragment: MainFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onBannerFlagCollected(value)
    }

    suspend fun onBannerFlagCollected(flag: Boolean) {
        if (!PrefUtil.getBoolean(PrayActivity.settingBannerKey, false) && flag) {
            fragment.showDeliveryBanner()
        }
    }
}
