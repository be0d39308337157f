/*
 * Hides both the animated view and its layout once the animation ends; start and repeat need no
 * action. PrayQuizFragment uses it for the intro flag.
 */
package lib.bible.pray

import android.view.View
import android.view.animation.Animation
import androidx.constraintlayout.widget.ConstraintLayout

class FlagAnimationListener(private val view: View,private val layout: ConstraintLayout) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {
        view.visibility = View.GONE
        layout.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {

    }
}
