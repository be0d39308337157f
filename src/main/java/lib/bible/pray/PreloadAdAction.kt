/*
 * Callback that asks the activity to preload the ad with adId.
 */
package lib.bible.pray

internal class PreloadAdAction(
    private val activity: PrayActivity,
    private val adId: String
) : Function0<Unit> {
    override fun invoke() {
        activity.preloadAd(adId)
    }
}
