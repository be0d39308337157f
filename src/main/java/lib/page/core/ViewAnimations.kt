package lib.page.core

import android.view.View

/** Pops the view in: it fades in while growing from half size, over [durationMs]. */
fun View.playShowAnimation(durationMs: Int) {
    // Starting values are set first, so the animation always runs from hidden and half size.
    alpha = 0f
    scaleX = 0.5f
    scaleY = 0.5f
    animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(durationMs.toLong()).start()
}
