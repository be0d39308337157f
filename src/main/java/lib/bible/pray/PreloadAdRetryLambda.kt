/*
 * Callback that calls the activity's preloadAd with the stored ad id.
 */
package lib.bible.pray

class PreloadAdRetryLambda(
    private val activity: PrayActivity,
    private val adId: String
) : Function0<Unit> {
    override fun invoke() {
        activity.preloadAd(adId)
    }
}
