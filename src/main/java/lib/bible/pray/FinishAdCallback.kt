package lib.bible.pray

import lib.bible.R

/** After the ad that ends a prayer: the completion screen. */
internal class FinishAdCallback(private val activity: PrayActivity) : Function0<Unit> {
    override fun invoke() {
        activity.CompleteLottieAndFinish(activity.viewModel.eventType, "", R.raw.delivery_pigeon)
    }
}
