/*
 * Gets a bitmap from goneViewForScreen(true) and, when one comes back, saves it through
 * ImageExportHelper using the clicked view.
 */
package lib.bible.pray

import android.graphics.Bitmap
import android.view.View
import lib.page.core.ImageExportHelper

internal class ExportViewClickCoroutine(
    private val fragment: PraySummaryFragment,
    private val view: View
) {
    suspend fun run() {
        val bitmap: Bitmap? = fragment.goneViewForScreen(true)
        // A null bitmap skips the save without notice.
        bitmap?.let {
            ImageExportHelper.saveBitmap(view, bitmap)
        }
    }
}
