/*
 * Tests of reading on the main screen, run against the test content: titles, text, progress,
 * chapter navigation, the side Bible, activities started at a chapter's end, the book picker, the
 * book content page and the buttons around the text. Each test starts the screen through
 * startMainScreen and then taps views or calls listeners directly. The expected strings fit data
 * with three Genesis chapters in the plan and eight chapters in all.
 */
package lib.bible

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import lib.bible.popup.DialogSelectBook
import lib.bible.pray.PrayActivity
import lib.bible.pray.PrayEtcFragment
import lib.page.core.BiblePreferences
import lib.page.core.ReadingState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainScreenReadingTest {
    /**
     * The title of the main content pane, the one every navigation test checks.
     */
    private fun MainFragment.title() = binding.containerContent.containerMainContent1.textTitle.text.toString()

    @Test
    fun readsTheChapterOfTheSelectedBibleWithProgress() {
        val fragment = startMainScreen().mainFragment
        val content = fragment.binding.containerContent

        assertEquals("Genesis 1", fragment.title())
        assertTrue(content.containerMainContent1.textContent.text.startsWith("1 At the start there was only"))
        assertEquals("Genesis 1", fragment.binding.actionbar.textBookTitle.text.toString())
        // 1 of 3 is 33.3%, shown as 33%.
        assertEquals("Plan Genesis 1/3 (33%)", content.textProgressBook.text.toString())
        // 1 of 8 is 12.5%, shown as 12%, so the percentage is cut down and not rounded up.
        assertEquals("Total 1/8 (12%)", content.textProgressTotal.text.toString())
    }

    @Test
    fun prevNextAndTheSliderMoveChaptersAcrossBooks() {
        val activity = startMainScreen()
        val fragment = activity.mainFragment
        val navigator = fragment.binding.containerContent.navigator
        // Prev is off on the first chapter, since there is nothing before it.
        assertFalse(navigator.buttonPrev.isEnabled)

        // Three steps from Genesis 1 pass the end of the Genesis chapters and land on the next
        // book.
        repeat(3) { navigator.buttonNext.performClick() }
        assertEquals("Psalms 1", fragment.title())
        // ReadingState holds the book number of the chapter being read.
        assertEquals(19, ReadingState.book)
        navigator.buttonPrev.performClick()
        assertEquals("Genesis 3", fragment.title())

        // a drag of the thumb past a fifth of the track to the right
        val width = navigator.layoutSlider.measuredWidth.toFloat()
        // The drag below needs a laid-out track. A zero width would move the thumb nowhere.
        assertTrue(width > 0)
        val time = SystemClock.uptimeMillis()
        // Down at x = 10, then a move and an up at 10 + width / 2. On a 300 px track that is 150
        // px, well past a fifth. All three events share one down time.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 10f + width / 2, MotionEvent.ACTION_UP to 10f + width / 2)) {
            navigator.containerSlider.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 5f, 0))
        }
        // The drag steps one chapter forward, from Genesis 3 back to Psalms 1.
        assertEquals("Psalms 1", fragment.title())
        // After the up event the thumb springs back to its start.
        assertEquals(0f, navigator.sliderThumb.translationX)
    }

    @Test
    fun theSideBibleShowsTheSameChapterUntilCleared() {
        // Set before the start, so the side pane is shown on the first load.
        BiblePreferences.setSideBible(0)
        val fragment = startMainScreen().mainFragment
        val side = fragment.binding.containerContent.containerMainContent2
        assertEquals(View.VISIBLE, side.root.visibility)
        assertEquals("Genesis 1", side.textTitle.text.toString())

        fragment.binding.containerContent.navigator.buttonNext.performClick()
        // One Next moves both panes, so the side pane follows the main one.
        assertEquals("Genesis 2", side.textTitle.text.toString())

        BiblePreferences.setSideBible(-1)
        // Setting the preference alone is not enough; the side pane is reloaded by hand to pick up
        // the -1.
        fragment.sideContentSub.reloadContent()
        assertEquals(View.GONE, side.root.visibility)
    }

    @Test
    fun finishingAChapterWithASummaryAndAQuizOpensThem() {
        val activity = startMainScreen()
        // Leaving Genesis 1 ends that chapter and opens Genesis 2, and each has an activity to
        // start.
        activity.mainFragment.binding.containerContent.navigator.buttonNext.performClick()

        // the latest first: the quiz of Genesis 1, then the start summary of Genesis 2
        val quiz = shadowOf(activity).nextStartedActivityForResult.intent
        // quiz_id names the quiz of the finished chapter.
        assertEquals(1, quiz.getIntExtra("quiz_id", 0))
        val summary = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PrayActivity::class.java.name, summary.component!!.className)
        assertEquals("17", summary.getStringExtra("chapter_summary_Start"))
        // Only two screens were started; a third take finds none.
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun theBookPickerMovesToThePickedChapter() {
        val activity = startMainScreen()
        val fragment = activity.mainFragment
        // The picker opens as a child dialog fragment under the "select_book" tag once the looper
        // runs.
        fragment.mActionBar.bookButton.performClick()
        idleUntil { fragment.childFragmentManager.findFragmentByTag("select_book") != null }
        val picker = fragment.childFragmentManager.findFragmentByTag("select_book") as DialogSelectBook

        // Calls the picker's listener directly instead of tapping its lists, so the test skips the
        // dialog's own layout.
        picker.mListener!!.onBookSelected("43", 2, 1)
        assertEquals("John 2", fragment.title())
        // The action bar title follows the picked chapter along with the content pane.
        assertEquals("John 2", fragment.binding.actionbar.textBookTitle.text.toString())
    }

    @Test
    fun theBookContentButtonOpensThePageOfTheBookRead() {
        val activity = startMainScreen()
        val button = activity.mainFragment.binding.containerContent.buttonContentBible
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        // Builds the PrayActivity that the button started, from the very intent it was started
        // with.
        val pray = Robolectric.buildActivity(PrayActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The page fragment is added after setup, so the test waits until it is in the container.
        idleUntil { pray.supportFragmentManager.findFragmentById(R.id.container_pray) != null }
        val page = (pray.supportFragmentManager.findFragmentById(R.id.container_pray) as PrayEtcFragment).binding
        assertEquals("Book content", page.textPrayTitle.text.toString())
        // The page speaks of the book being read, which is Genesis at the start.
        assertTrue(page.textPrayContent1.text.startsWith("Read Genesis"))
    }

    @Test
    fun theButtonsAroundTheTextRunTheirTasks() {
        val activity = startMainScreen()
        val fragment = activity.mainFragment
        val content = fragment.binding.containerContent

        // the floating pray button shows a prayer of the content database
        content.fieldPrayMother.performClick()
        // The prayer is shown in a dialog after the click, so the test waits for it to appear.
        idleUntil { ShadowDialog.getLatestDialog() != null }

        // the AI intro goes away once tapped (the AI sheets have their own tests)
        content.introMsgAi!!.performClick()
        assertEquals(View.GONE, content.introMsgAi!!.visibility)

        // the easy popup closes from the cover
        content.buttonEasyBible.visibility = View.VISIBLE
        content.buttonEasyBible.performClick()
        assertEquals(View.VISIBLE, content.fieldEasy.visibility)
        fragment.binding.fieldCover.performClick()
        // The popup closes after the cover tap, not within it, hence the wait before checking.
        idleUntil { content.fieldEasy.visibility == View.GONE }
        // The cover goes away together with the popup it was covering.
        assertEquals(View.GONE, fragment.binding.fieldCover.visibility)
    }
}
