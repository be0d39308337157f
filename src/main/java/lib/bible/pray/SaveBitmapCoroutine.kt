/*
 * Gets a screen bitmap from the fragment and saves it with ImageExportHelper, saving nothing if
 * the bitmap is null.
 */
package lib.bible.pray

import android.view.View

import lib.page.core.ImageExportHelper

internal class SaveBitmapCoroutine(
    private val fragment: QuranPrayEtcFragment,
    private val view: View
) {
    suspend fun run() {
        val bitmap = fragment.goneViewForScreen(true)
        bitmap?.let {
            ImageExportHelper.saveBitmap(view, bitmap)
        }
    }
}
