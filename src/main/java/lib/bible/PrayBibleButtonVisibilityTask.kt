/*
 * Chooses which of three views to show from two flags, state.enabled and
 * navigator.isPrayMotherShown(). Each branch sets all three visibilities, so at most one of
 * fieldPrayMother, buttonEasyBible and buttonContentBible ends up visible.
 */
package lib.bible

import android.view.View

import lib.page.core.PrayBibleState

class PrayBibleButtonVisibilityTask(
    private val state: PrayBibleState,
    private val navigator: MainNavigator
) {
    fun run() {
        // When enabled and not shown, every one of the three views is hidden.
        if (
                state.enabled &&
                !navigator.isPrayMotherShown()
        ) {
            navigator.mFragment.binding.containerContent.fieldPrayMother.visibility = View.GONE
            navigator.mFragment.binding.containerContent.buttonEasyBible.visibility = View.GONE
            navigator.mFragment.binding.containerContent.buttonContentBible.visibility = View.GONE
        } else if (
                !state.enabled &&
                navigator.isPrayMotherShown()
        ) {
            // When disabled but shown, only the pray-mother field is visible.
            navigator.mFragment.binding.containerContent.fieldPrayMother.visibility = View.VISIBLE
            navigator.mFragment.binding.containerContent.buttonEasyBible.visibility = View.GONE
            navigator.mFragment.binding.containerContent.buttonContentBible.visibility = View.GONE
        } else if (
            state.enabled &&
            navigator.isPrayMotherShown()
        ) {
            // When enabled and shown, only the content-Bible button is visible.
            navigator.mFragment.binding.containerContent.fieldPrayMother.visibility = View.GONE
            navigator.mFragment.binding.containerContent.buttonEasyBible.visibility = View.GONE
            navigator.mFragment.binding.containerContent.buttonContentBible.visibility = View.VISIBLE
        } else {
            // In the remaining case, disabled and not shown, only the easy-Bible button is
            // visible.
            navigator.mFragment.binding.containerContent.fieldPrayMother.visibility = View.GONE
            navigator.mFragment.binding.containerContent.buttonEasyBible.visibility = View.VISIBLE
            navigator.mFragment.binding.containerContent.buttonContentBible.visibility = View.GONE
        }
    }
}
