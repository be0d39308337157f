/*
 * Sets introMsgAi to GONE, but only when that nullable view is bound.
 */
package lib.bible

import android.view.View

class IntroMessageAiHider (private val navigator: MainNavigator) {
    fun run() {
        navigator.mFragment.binding.containerContent.introMsgAi?.visibility = View.GONE
    }
}
