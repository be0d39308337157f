/*
 * Handles a delivery box click. While the stored USER_CLICK_DELIVERY_BOX flag is false, it shows
 * the box tutorial instead and stops, first scrolling to the top in pager layout. Otherwise it
 * hides the final tap animation if one is showing, then opens the box, after a native ad when the
 * ad preference (default true) allows.
 */
package lib.bible

import android.view.View
import lib.page.core.AppConfig
import lib.page.core.LayoutConfig
import lib.page.core.DeliveryBox
import lib.page.core.PrefUtil
import lib.page.core.util.CLog

class DeliveryBoxClickCollector(private val fragment: MainFragment) {

    suspend operator fun invoke(box: DeliveryBox) {
        CLog.e("Collect : " + box.label())
        if (!PrefUtil.getBoolean("USER_CLICK_DELIVERY_BOX", false)) {
            if (AppConfig.isPagerLayout()) {
                fragment.content_scroll?.scrollTo(0,0)
            }
            fragment.showDeliveryBoxTutorial()
            return
        }
        if (fragment.isLastLottie) {
            fragment.lottie_delivery_box.visibility = View.GONE
            fragment.lottie_delivery_box.cancelAnimation()
            // Storing 2 moves the counter off 1, so the box collector's repeat-animation branch
            // stops firing.
            PrefUtil.putInt("SHOW_CLCIK_TIME_LOTTIE", 2)
        }
        if (PrefUtil.getBoolean(AppConfig.nativeAdPrefKey(), true)) {

            val activity = fragment.activity as MainActivity
            activity.showNativeAd(
                if (LayoutConfig.isDeliveryOnTop) { "delivery_box_click_top" } else "delivery_box_click_bottom"
            ) {
                (fragment.activity as MainActivity).preloadAd(
                    if (LayoutConfig.isDeliveryOnTop) { "delivery_box_click_top" } else
                    "delivery_box_click_bottom"
                )
                // Inside the ad callback, the ad for the same placement is preloaded again before
                // the box opens.
                fragment.startDeliveryBox(box)
            }

        }else {
            // 클릭했을 때
            fragment.startDeliveryBox(box)
        }
    }
}
