/*
 * Removes a Lottie view from its FlowAnimationContainer once its animation ends.
 */
package lib.bible.userdelivery

import android.animation.Animator
import android.view.View
import com.airbnb.lottie.LottieAnimationView

class RemoveViewListener(private val view: View, private val container: FlowAnimationContainer) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) = Unit

    /**
     * The listeners are dropped first; a cancel or a repeat leaves the view in place.
     */
    override fun onAnimationEnd(animation: Animator) {
        (view as LottieAnimationView).removeAllAnimatorListeners()
        container.removeView(view)
    }

    override fun onAnimationCancel(animation: Animator) = Unit

    override fun onAnimationRepeat(animation: Animator) = Unit

}
