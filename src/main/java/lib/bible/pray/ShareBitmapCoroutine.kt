package lib.bible.pray

import android.view.View

import lib.page.core.ImageExportHelper

/**
 * Gets a screen bitmap from the fragment and shares it with ImageExportHelper, sharing nothing if
 * the bitmap is null.
 */
internal class ShareBitmapCoroutine(
    private val fragment: QuranPrayEtcFragment,
    private val view: View
) {
    suspend fun run() {
        val bitmap = fragment.goneViewForScreen(true)
        bitmap?.let {
            ImageExportHelper.shareBitmap(view, bitmap)
        }
    }
}
