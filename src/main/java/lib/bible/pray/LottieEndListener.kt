/*
 * When the answer animation ends, moves the quiz to step 2, the answered state, and hides the
 * overlay. A new one is registered on each answer click.
 */
package lib.bible.pray

import android.animation.Animator
import android.view.View

class LottieEndListener(private val fragment: PrayQuizFragment) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        fragment.viewModel.setQuizStep(2)
        fragment.binding.layoutQuizLottie.visibility = View.INVISIBLE
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
