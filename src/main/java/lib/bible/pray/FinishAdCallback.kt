package lib.bible.pray

import lib.bible.R

/** After the ad that ends a prayer or a quiz: the completion screen with its type. */
internal class FinishAdCallback(private val activity: PrayActivity) : Function0<Unit> {
    override fun invoke() {
        activity.completeLottieAndFinish(activity.viewModel.eventType, "", R.raw.delivery_pigeon)
    }
}
