/*
 * An animation listener that hides the list, note, wish and to-do fields once its animation ends;
 * its start and repeat callbacks do nothing.
 */
package lib.bible

import android.view.View
import android.view.animation.Animation

class CoordinatorFrameHideListener (private val navigator: MainNavigator) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}
    /**
     * 애니메이션이 끝나면 목록, 노트, 위시, 할 일 영역을 감춘다.
     */
    override fun onAnimationEnd(animation: Animation?) {
        val binding = navigator.mFragment.binding.containerContent
        // GONE also takes each field out of the layout, not just out of view.
        binding.fieldMylist.visibility = View.GONE
        binding.fieldMynote.visibility = View.GONE
        binding.fieldWish.visibility = View.GONE
        binding.fieldTodo.visibility = View.GONE
    }
    override fun onAnimationRepeat(animation: Animation?) {}
}
