// Stands for the ad SDK's full-screen ad dialog, which this build does not have; only its setting
// key is used: whether the memo (the user's own prayer) is shown around the ad.
package lib.page.core.ad.interstitial

class AdDialog {
    companion object {
        const val memoKey = "ad_dialog_memo"
    }
}
