/*
 * Captures the screen through goneViewForScreen(true) and hands the bitmap to ImageExportHelper
 * for sharing from the clicked view.
 */
package lib.bible.pray

import android.graphics.Bitmap
import android.view.View
import lib.page.core.ImageExportHelper

internal class ShareViewClickCoroutine(
    private val fragment: PraySummaryFragment,
    private val view: View
) {
    suspend fun run() {
        val shareBitmap: Bitmap? = fragment.goneViewForScreen(true)
        // Nothing is shared when no bitmap comes back.
        shareBitmap?.let {
            ImageExportHelper.shareBitmap(view, shareBitmap)
        }
    }
}
