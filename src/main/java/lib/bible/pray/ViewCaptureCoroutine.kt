/*
 * Draws the export layout onto the given canvas, then hands the given bitmap to the shared
 * deferred and cancels the fragment's screen job.
 */
package lib.bible.pray

import android.graphics.Bitmap
import android.graphics.Canvas

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred

internal class ViewCaptureCoroutine(
    private val fragment: QuranPrayEtcFragment,
    private val canvas: Canvas,
    private val holder: Ref.ObjectRef<CompletableDeferred<Bitmap?>>,
    private val bitmap: Bitmap
) {
    suspend fun stage() {
        fragment.binding.layoutPrayExport.draw(canvas)
        fragment.goneViewForScreen(false)
        // A deferred that is already completed keeps its earlier value.
        holder.element.complete(bitmap)
        fragment.screenjob.cancel()
    }
}
