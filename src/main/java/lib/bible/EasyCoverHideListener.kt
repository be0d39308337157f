/*
 * When its animation ends, this listener hides the easy field and both cover views, and also the
 * content field while isPrayMotherShown() is true; its other callbacks are empty.
 */
package lib.bible

import android.view.View
import android.view.animation.Animation

class EasyCoverHideListener (private val navigator: MainNavigator) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {}
    // 애니메이션이 끝나면 쉬운 성경 영역과 덮개를 감춘다.
    override fun onAnimationEnd(animation: Animation?) {
        val binding = navigator.mFragment.binding.containerContent
        binding.fieldEasy.visibility = View.GONE
        if (navigator.isPrayMotherShown()) binding.fieldContent.visibility = View.GONE
        // The inner cover binding is nullable, and this step is skipped when it is null.
        binding.fieldInnerCover?.visibility = View.GONE
        navigator.mFragment.binding.fieldCover.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
