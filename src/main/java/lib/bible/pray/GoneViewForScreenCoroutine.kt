package lib.bible.pray

import android.graphics.Bitmap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred

/**
 * Captures the scroll content into a bitmap and completes the held deferred with it; with visible
 * false it completes with null and captures nothing.
 */
internal class GoneViewForScreenCoroutine(
    private val visible: Boolean,
    private val resultHolder: Ref.ObjectRef<CompletableDeferred<Bitmap?>>,
    private val screen: PraySummaryFragment
) {
    suspend fun run() {
        // CompletableDeferred keeps its first value, so a null completed here is what awaiters
        // receive.
        if (!visible) {
            resultHolder.element.complete(null)
            return
        }

        val deferredResult = resultHolder.element

        val layoutPrayScroll = screen.binding.layoutPrayScroll
        // Takes the first child's size so the capture covers the whole scrolled content. The
        // scroll view must have a child.
        val width = screen.binding.layoutPrayScroll.getChildAt(0).width
        val height = screen.binding.layoutPrayScroll.getChildAt(0).height
        val bitmap = screen.getBitmapFromView(layoutPrayScroll, width, height)
        deferredResult.complete(bitmap)
    }
}
