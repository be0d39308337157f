package lib.bible.pray

import lib.bible.R

/** After the ad that ends a quiz: the completion screen with the quiz's type. */
internal class AdEventCallback(
    private val activity: PrayActivity,
    private val event: PrayViewModel.Event.AdEvent
) : Function0<Unit> {
    override fun invoke() {
        activity.CompleteLottieAndFinish(event.type, "", R.raw.delivery_pigeon)
    }
}
