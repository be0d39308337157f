package lib.bible.pray

/** After the box ad that ends a prayer or a quiz: back to the box. */
internal class FinishAfterAdCallback(private val activity: PrayActivity) : Function0<Unit> {
    override fun invoke() {
        activity.finish()
    }
}
