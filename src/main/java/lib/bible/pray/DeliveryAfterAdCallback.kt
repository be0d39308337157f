package lib.bible.pray

/** After the box ad between two prayers: an icon launch closes, any other goes on to the next prayer. */
internal class DeliveryAfterAdCallback(private val activity: PrayActivity) : Function0<Unit> {
    override fun invoke() {
        if (activity.isIconAd) {
            activity.finish()
        } else {
            activity.viewModel.loadPray()
        }
    }
}
