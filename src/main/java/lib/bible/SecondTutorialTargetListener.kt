/*
 * Target listener for the second tutorial step: on start, it moves the page indicator to index 1
 * inside the fragment's lifecycle scope, and ending does nothing.
 */
package lib.bible

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.rd.PageIndicatorView
import kotlinx.coroutines.launch
import lib.page.core.SpotTargetListener

class SecondTutorialTargetListener(
    private val fragment: MainFragment,
    private val view: View,
) : SpotTargetListener {
    override fun onStarted() {
        fragment.lifecycleScope.launch {
            // ViewPager2-indicator 의 현재위치를 index 1로 이동
            view.findViewById<PageIndicatorView>(R.id.pageIndicatorView).setSelection(1)
        }
    }

    override fun onEnded() {
    }
}
