/*
 * Shows or hides the emotion-Bible button according to the visible flag; showing also calls the
 * navigator's showIntroMessage, while hiding sets introMsg to GONE directly.
 */
package lib.bible

import android.view.View

class EmotionBibleButtonVisibilityTask(
    private val visible: Boolean,
    private val navigator: MainNavigator
) {
    fun run() {
        if (visible) {
            navigator.mFragment.binding.containerContent.buttonEmotionBible.visibility = View.VISIBLE
            navigator.showIntroMessage()
        } else {
            navigator.mFragment.binding.containerContent.buttonEmotionBible.visibility = View.GONE
            navigator.mFragment.binding.containerContent.introMsg.visibility = View.GONE
        }
    }
}
