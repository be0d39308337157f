/*
 * When invoked, animates the pager field with 400, shows the book tutorial field when the tooltip
 * flag is set, and re-enables the activity's ad layout.
 */
package lib.bible

import android.view.View
import lib.page.core.DpUtils

class ThirdTutorialTargetEndedCoroutine(private val fragment: MainFragment) {

    suspend operator fun invoke() {
        DpUtils.animate(fragment.field_pager, 400)
        if (fragment.isShowBookSelectToolTip) {
            fragment.binding.fieldTutorialBook.visibility = View.VISIBLE
        }
        val activity = fragment.activity as MainActivity
        activity.setEnableAdlayout()
    }
}
