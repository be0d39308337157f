/*
 * Four helpers animate a view over 250 ms after a given delay. The slide helpers move the view by
 * half its height, and the fade helpers change only its alpha.
 */
package lib.page.core

import android.view.View

/** The today-record bubble of the prayer screen: slides up and fades in, or slides down and out. */
private const val BUBBLE_MS = 250L

fun animateSlideIn(view: View, delay: Long) {
    view.visibility = View.VISIBLE
    // The view starts half its height lower, so a 100 px view rises 50 px. A view not yet laid out
    // has height 0 and only fades.
    view.translationY = view.height.toFloat() / 2
    view.alpha = 0f
    view.animate().translationY(0f).alpha(1f).setStartDelay(delay).setDuration(BUBBLE_MS).start()
}

fun animateSlideOut(view: View, delay: Long) {
    // The view ends INVISIBLE, so it keeps its space in the layout.
    view.animate().translationY(view.height.toFloat() / 2).alpha(0f).setStartDelay(delay).setDuration(BUBBLE_MS)
        .withEndAction { view.visibility = View.INVISIBLE }.start()
}

fun animateFadeIn(view: View, delay: Long) {
    view.alpha = 0f
    view.animate().alpha(1f).setStartDelay(delay).setDuration(BUBBLE_MS).start()
}

fun animateFadeOut(view: View, delay: Long) {
    view.animate().alpha(0f).setStartDelay(delay).setDuration(BUBBLE_MS).start()
}
