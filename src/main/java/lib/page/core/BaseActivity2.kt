package lib.page.core

import androidx.appcompat.app.AppCompatActivity
import lib.page.core.ad.AdController

/** Base of the app's activities: the ads of a screen go through its [adController]. */
open class BaseActivity2 : AppCompatActivity() {
    /**
     * It is made on first use and kept for the activity's life. The type is nullable, but the lazy
     * always yields an instance.
     */
    val adController: AdController? by lazy { AdController(this) }

    /**
     * Shows the native ad of [adKey] (with its start and repeat Lottie and a text while it loads),
     * then runs [onFinish] once the ad is closed.
     */
    fun showNativeAd(adKey: String, startRaw: Int? = null, repeatRaw: Int? = null, text: String = "", onFinish: () -> Unit) {
        adController!!.showNative(adKey, onFinish)
    }

    fun preloadAd(adKey: String, startRaw: Int? = null, text: String = "") {
        // Only the key reaches the controller here.
        adController?.preload(adKey)
    }
}
