// Stands for the ad SDK's configuration of ad units per ad place, which this build does not have:
// no ad unit is configured, so the pages hide their rectangle ads.
package lib.page.core.ad

class OpenAdConfig(val interstitionNativeAd: NativeAdUnits?) {
    class NativeAdUnits(val keyset: Map<String, String>?)

    companion object {
        fun get(): OpenAdConfig = OpenAdConfig(NativeAdUnits(emptyMap()))
    }
}
