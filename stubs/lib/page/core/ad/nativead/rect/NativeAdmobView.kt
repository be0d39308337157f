// Stands for the ad SDK's rectangle native ad view, which this build does not have: it loads no ad
// and reports no fill, so the page hides it.
package lib.page.core.ad.nativead.rect

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class NativeAdmobView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    interface AdLoadListener {
        fun onFail()
        fun onLoaded()
    }

    /** No ad is loaded: the listener hears a failure at once. */
    fun loadAd(place: String, adUnit: String, listener: AdLoadListener) {
        listener.onFail()
    }
}
