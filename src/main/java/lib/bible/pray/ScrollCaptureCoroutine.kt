package lib.bible.pray

import android.graphics.Bitmap

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred

internal class ScrollCaptureCoroutine(
    private val clearFirst: Boolean,
    private val holder: Ref.ObjectRef<CompletableDeferred<Bitmap?>>,
    private val fragment: QuranPrayEtcFragment
) {
    /**
     * When clearFirst is false the result completes with null and no capture is taken.
     */
    suspend fun step() {
        if (!clearFirst) {
            holder.element.complete(null)
            return
        }
        // Captures the whole scroll content, sized by its first child
        holder.element.complete(fragment.getBitmapFromView(
            fragment.binding.layoutPrayScroll,
            fragment.binding.layoutPrayScroll.getChildAt(0).width,
            fragment.binding.layoutPrayScroll.getChildAt(0).height
        ))
    }
}
