package lib.bible.pray

import android.graphics.Bitmap
import android.graphics.Canvas

import lib.page.core.PendingResult
import lib.page.core.ValueHolder

internal class ViewCaptureCoroutine(
    private val fragment: QuranPrayEtcFragment,
    private val canvas: android.graphics.Canvas,
    private val holder: ValueHolder<PendingResult<Bitmap?>>,
    private val bitmap: Bitmap
) {
    /**
     * Draws the export layout into the bitmap behind the canvas, then restores hidden views and
     * completes the pending result before cancelling the screen job.
     */
    suspend fun stage() {
        fragment.binding.layoutPrayExport.draw(canvas);
        fragment.goneViewForScreen(false)
        holder.value.complete(bitmap)
        fragment.screenjob.cancel()
    }
}
