package lib.bible.pray

/** After the ad between two prayers of a daily group: the next prayer. */
internal class DeliveryAdCallback(private val activity: PrayActivity) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.loadPray()
    }
}
