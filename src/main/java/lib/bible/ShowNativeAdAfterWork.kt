/*
 * A callback, usable as a () -> Unit, that logs a verbose message and then starts AiChatActivity
 * from the navigator's fragment.
 */
package lib.bible

import android.content.Intent

import lib.bible.aichat.AiChatActivity
import lib.page.core.util.CLog

class ShowNativeAdAfterWork (private val navigator: MainNavigator) : () -> Unit {
    override fun invoke() {
        CLog.v("JDI_25", "showNativeAd afterWork")

        val intent = Intent(navigator.mFragment.context, AiChatActivity::class.java)
        navigator.mFragment.startActivity(intent)
    }
}
