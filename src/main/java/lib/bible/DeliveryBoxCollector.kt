/*
 * Applies each emitted delivery box list to the fragment's views. A non-empty list shows the pager
 * and picks one of three states for the tap tutorial animation. An empty list hides the animation,
 * the banner text and the pager. In every case, the list goes to the adapter, the content margins
 * are recomputed and the skeleton loading view is hidden.
 */
package lib.bible

import android.view.View
import com.airbnb.lottie.LottieOnCompositionLoadedListener
import kotlinx.coroutines.flow.FlowCollector
import lib.page.core.DeliveryBoxItem
import lib.page.core.PrefUtil
import lib.page.core.util.CLog

class DeliveryBoxCollector(private val fragment: MainFragment) : FlowCollector<List<DeliveryBoxItem>> {
    override suspend fun emit(value: List<DeliveryBoxItem>) {
        onBoxesCollected(value)
    }

    suspend fun onBoxesCollected(list: List<DeliveryBoxItem>) {
        CLog.e("box Collect : " + list.size)
        if (list.isNotEmpty()) {
            fragment.field_new_tutorial.visibility = View.GONE
            fragment.delivery_pager.visibility = View.VISIBLE
            // First-time state: the animation shows until the user has clicked a box, except while
            // the book tutorial is showing.
            if (!PrefUtil.getBoolean("USER_CLICK_DELIVERY_BOX", false) && !fragment.isShowBookTutorial) {
                fragment.lottie_delivery_box.visibility = View.VISIBLE
                fragment.lottie_delivery_box.setAnimation(R.raw.touch_delivery_box_tutorial)
                // Old listeners are removed first so repeated emissions don't stack extra
                // playAnimation callbacks, and playback waits until the composition has loaded.
                fragment.lottie_delivery_box.removeAllLottieOnCompositionLoadedListener()
                fragment.lottie_delivery_box.addLottieOnCompositionLoadedListener(LottieOnCompositionLoadedListener {
                    fragment.lottie_delivery_box.playAnimation()
                })
            } else if (PrefUtil.getInt("SHOW_CLCIK_TIME_LOTTIE", 0) == 1 && !fragment.isShowBookTutorial) {
                fragment.lottie_delivery_box.visibility = View.VISIBLE
                fragment.lottie_delivery_box.setAnimation(R.raw.touch_delivery_box_tutorial)
                fragment.lottie_delivery_box.removeAllLottieOnCompositionLoadedListener()
                fragment.lottie_delivery_box.addLottieOnCompositionLoadedListener(LottieOnCompositionLoadedListener {
                    fragment.lottie_delivery_box.playAnimation()
                })
                fragment.isLastLottie = true
            } else {
                fragment.lottie_delivery_box.visibility = View.GONE
                fragment.lottie_delivery_box.cancelAnimation()
            }
            fragment.initBoxBanner()
        } else {
            CLog.d("GHLEETT"," 11321" )
            if (fragment.lottie_delivery_box.getVisibility() == View.VISIBLE) {
                fragment.lottie_delivery_box.visibility = View.GONE
                fragment.lottie_delivery_box.cancelAnimation()
            }
            fragment.text_box_banner.visibility = View.GONE
            fragment.delivery_pager.visibility = View.GONE
        }
        fragment.deliveryBoxAdapter?.submitList(list)
        fragment.setMarginMainContent()
        fragment.showSkeletonLoading(false)
    }
}
