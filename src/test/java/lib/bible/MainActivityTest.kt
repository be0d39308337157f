/*
 * Starts the main screen once and checks its frame: the background bitmap comes from the theme's
 * main background resource, and the action bar is visible with a book title.
 */
package lib.bible

import android.graphics.drawable.BitmapDrawable
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsTheMainScreenWithThemeBackgroundAndActionBar() {
        val fragment = startMainScreen().mainFragment
        val background = fragment.binding.bgMain.background as BitmapDrawable
        // Robolectric's shadow records which resource id the BitmapDrawable was built from, so the
        // test can compare it with ThemeManager.getMainBg().
        assertEquals(ThemeManager.getMainBg(), shadowOf(background).createdFromResId)
        assertEquals(View.VISIBLE, fragment.binding.actionbar.root.visibility)
        assertTrue(fragment.binding.actionbar.textBookTitle.text.isNotEmpty())
    }
}
