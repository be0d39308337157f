/*
 * Draws the fragment's export layout onto the given canvas, calls goneViewForScreen(false), then
 * stores the bitmap in the shared holder for the caller.
 */
package lib.bible.pray

import android.graphics.Bitmap
import android.graphics.Canvas
import kotlin.jvm.internal.Ref

internal class BitmapFromViewCoroutine(
    private val fragment: PraySummaryFragment,
    private val canvas: Canvas,
    private val holder: Ref.ObjectRef<Bitmap>,
    private val bitmap: Bitmap,
) {
    suspend fun run() {
        fragment.binding.layoutPrayExport.draw(canvas)
        // Runs only after the draw, so the capture is taken first.
        fragment.goneViewForScreen(false)
        holder.element = bitmap
    }
}
