/*
 * Target listener for the first tutorial step. When the target starts, it starts the passed
 * animator. When the target ends, it cancels the animator, moves the page indicator to index 1 and
 * resets the slider thumb and slider offset to zero, all inside the fragment's lifecycle scope.
 */
package lib.bible

import android.animation.ValueAnimator
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.rd.PageIndicatorView
import kotlinx.coroutines.launch
import lib.page.core.SpotTargetListener

class FirstTutorialTargetListener(
    private val fragment: MainFragment,
    private val animator: ValueAnimator,
    private val view: View,
) : SpotTargetListener {
    override fun onStarted() {
        fragment.lifecycleScope.launch {
            animator.start()
        }
    }

    override fun onEnded() {
        fragment.lifecycleScope.launch {
            view.findViewById<PageIndicatorView>(R.id.pageIndicatorView).setSelection(1)
            animator.cancel()
            fragment.binding.containerContent.navigator.sliderThumb.translationX = 0f
            fragment.binding.containerContent.navigator.layoutSlider.setOffset(0f)
        }
    }
}
