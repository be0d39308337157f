/*
 * Hides the nullable introMsgAi view, and does nothing when it is null.
 */
package lib.bible

import android.view.View

class IntroMessageAiHiderAlt (private val navigator: MainNavigator) {
    fun run() {
        navigator.mFragment.binding.containerContent.introMsgAi?.visibility = View.GONE
    }
}
