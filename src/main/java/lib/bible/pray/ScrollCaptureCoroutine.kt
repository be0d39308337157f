package lib.bible.pray

import android.graphics.Bitmap

import lib.page.core.PendingResult
import lib.page.core.ValueHolder

internal class ScrollCaptureCoroutine(
    private val clearFirst: Boolean,
    private val holder: ValueHolder<PendingResult<Bitmap?>>,
    private val fragment: QuranPrayEtcFragment
) {
    /**
     * When clearFirst is false the result completes with null first, so the later capture may not
     * be the delivered value.
     */
    suspend fun step() {
        if (!clearFirst) {
            holder.value.complete(null)
        }
        // Captures the whole scroll content, sized by its first child
        holder.value.complete(fragment.getBitmapFromView(
            fragment.binding.layoutPrayScroll,
            fragment.binding.layoutPrayScroll.getChildAt(0).width,
            fragment.binding.layoutPrayScroll.getChildAt(0).height
        ))
    }
}
