/*
 * Robolectric tests cover three kinds of prayer-screen pages: the chapter summary, the Bible quiz
 * and the emotion counselling. Each test resets PrayTestSupport, opens the activity with an extra
 * that selects the page, and moves through it mainly with the check button. Each flow ends on a
 * completion intent whose "type" extra names the page kind. The summary and counselling tests also
 * drive the image capture for a download and check which views are shown while it runs and after
 * the save toast. The background helper compares view backgrounds by the resource id they were
 * created from.
 */
package lib.bible.pray

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import lib.bible.R
import lib.bible.complete.DeliveryCompleteActivity
import lib.bible.idleUntil
import lib.page.core.ChapterEvents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.appcompat.app.AlertDialog

/** The chapter summary, the Bible quiz and the emotion counselling pages. */
@RunWith(RobolectricTestRunner::class)
class PrayPagesTest {

    /**
     * JUnit runs the reset before each test.
     */
    @Before
    fun setUp() = PrayTestSupport.reset()

    /**
     * Presses the shared check button through the throttled click helper.
     */
    private fun check(activity: PrayActivity) = PrayTestSupport.throttledClick(activity.findViewById(R.id.btn_pray_check))

    /**
     * Asserts that the next started activity is the completion screen and returns its intent for
     * the type check.
     */
    private fun completion(activity: PrayActivity): Intent {
        val started = PrayTestSupport.nextStarted(activity)
        assertEquals(DeliveryCompleteActivity::class.java.name, started.component!!.className)
        return started
    }

    @Test
    fun theChapterSummaryOpensItsFoldThenEnds() {
        // The summary start is set both in ChapterEvents and as the "chapter_summary_Start" extra;
        // finishing the summary clears it back to null.
        ChapterEvents.summaryStart = "17"
        val activity = PrayTestSupport.open("chapter_summary_Start" to "17")
        val page = (PrayTestSupport.page(activity) as PraySummaryFragment).binding

        assertEquals("Before you read this chapter", page.textPrayTitle.text.toString())
        assertTrue(page.textPrayContent1.text.isNotEmpty())
        // The fold stays hidden until the first check, which shows it and relabels the button to
        // Done; the second check ends with type "7".
        assertEquals(View.GONE, page.layoutToggle.visibility)

        page.buttonQuizBible.performClick()
        // The quiz button on the summary opens an AlertDialog, which is closed again before the
        // check.
        val quiz = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(quiz.isShowing)
        quiz.dismiss()

        check(activity)
        assertEquals(View.VISIBLE, page.layoutToggle.visibility)
        assertEquals("Done", activity.findViewById<TextView>(R.id.txt_btn_check).text.toString())

        check(activity)
        assertEquals("7", completion(activity).getStringExtra("type"))
        assertNull(ChapterEvents.summaryStart)
    }

    @Test
    fun theSummaryRestoreStepTakesNoCaptureAndItsDownloadSaves() {
        ChapterEvents.summaryStart = "17"
        val activity = PrayTestSupport.open("chapter_summary_Start" to "17")
        val summary = PrayTestSupport.page(activity) as PraySummaryFragment
        // The holder carries the deferred bitmap that GoneViewForScreenCoroutine is given.
        val holder = Ref.ObjectRef<CompletableDeferred<Bitmap?>>().apply { element = CompletableDeferred() }
        // Both restore paths run with false; after one idle both jobs must have completed, so
        // neither waits on a capture.
        val restores = listOf(
            summary.lifecycleScope.launch { summary.goneViewForScreen(false) },
            summary.lifecycleScope.launch { GoneViewForScreenCoroutine(false, holder, summary).run() })
        PrayTestSupport.idle()
        assertTrue(restores.all { it.isCompleted })

        val gallery = PrayTestSupport.gallery()
        summary.binding.btnPrayDownload.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.pray_image_saved) }
        assertTrue(gallery.size() > 0)
        // After the save, the download button is visible again.
        assertEquals(View.VISIBLE, summary.binding.btnPrayDownload.visibility)
    }

    @Test
    fun theQuizGoesThroughTheChapterAndEnds() {
        // Quiz 1 has three questions, and each takes two checks: the first shows the answer and
        // the second moves on.
        val activity = PrayTestSupport.open("quiz_id" to 1)
        val page = (PrayTestSupport.page(activity) as PrayQuizFragment).binding

        assertEquals("In the sample text, what was spoken over the dark sea?", page.textQuizQuestion.text.toString())
        assertEquals("1/3", page.textQuizStep.text.toString())

        check(activity)
        // The first check shows the answer: the step value becomes 2, the phrase is shown and
        // option 2 is marked correct.
        assertEquals(2, activity.viewModel.quizstep.value)
        assertEquals(View.VISIBLE, page.layoutQuizPhrase.visibility)
        assertEquals(R.drawable.round_layout_quiz_correct, background(page.btnQuizLine2))

        check(activity)
        assertEquals("What were the bright lamps in the sky for?", page.textQuizQuestion.text.toString())
        assertEquals("2/3", page.textQuizStep.text.toString())
        check(activity)
        check(activity)
        assertEquals("3/3", page.textQuizStep.text.toString())
        // The fifth check shows the last answer and relabels the button to Complete; the sixth
        // ends with type "6".
        check(activity)
        assertEquals("Complete", activity.findViewById<TextView>(R.id.txt_btn_check).text.toString())
        check(activity)
        val done = completion(activity)
        assertEquals("6", done.getStringExtra("type"))
        // no category was shown: the completion screen names none (and shows no code)
        val screen = Robolectric.buildActivity(DeliveryCompleteActivity::class.java, done).setup().get()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.text_complete_type).visibility)
    }

    @Test
    fun aWrongAnswerMarksBothAndLocksTheOptions() {
        val activity = PrayTestSupport.open("quiz_id" to 1)
        val page = (PrayTestSupport.page(activity) as PrayQuizFragment).binding

        // Picking option 1, a wrong one, marks it wrong and option 2 correct, shows Wrong and
        // disables all four options.
        page.btnQuizLine1.performClick()
        PrayTestSupport.idle()

        assertEquals(R.drawable.round_layout_quiz_wrong, background(page.btnQuizLine1))
        assertEquals(R.drawable.round_layout_quiz_correct, background(page.btnQuizLine2))
        assertEquals("Wrong", page.textQuizLottie.text.toString())
        listOf(page.btnQuizLine1, page.btnQuizLine2, page.btnQuizLine3, page.btnQuizLine4).forEach { assertTrue(!it.isEnabled) }
    }

    @Test
    fun theHintStrikesOnlyWrongVisibleOptions() {
        val activity = PrayTestSupport.open("quiz_id" to 1)
        val page = (PrayTestSupport.page(activity) as PrayQuizFragment).binding

        // The hint is pressed four times against three wrong options, yet it grays out only the
        // wrong ones.
        repeat(4) { page.btnQuizHint.performClick() }

        listOf(page.btnQuizLine1, page.btnQuizLine3, page.btnQuizLine4).forEach {
            assertEquals(R.drawable.round_layout_gray, background(it))
        }
        assertTrue(page.btnQuizLine2.isEnabled)
        // The correct option stays enabled with its normal background.
        assertEquals(R.drawable.round_layout_quiz, background(page.btnQuizLine2))
    }

    @Test
    fun theBibleButtonLoadsTheQuizzesOfAnotherChapter() {
        val activity = PrayTestSupport.open("quiz_id" to 1)
        val page = (PrayTestSupport.page(activity) as PrayQuizFragment).binding

        page.buttonQuizBible.performClick()
        val chapters = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Picking row 1 of the chapter list loads that chapter's quizzes: two questions, starting
        // from the first.
        chapters.performItemClick(chapters.adapter.getView(1, null, chapters), 1, 1)
        PrayTestSupport.idle()

        assertEquals("What was the seventh day kept for?", page.textQuizQuestion.text.toString())
        assertEquals("1/2", page.textQuizStep.text.toString())
    }

    @Test
    fun theEmotionCounselGoesFromThePickToTheEnd() {
        val activity = PrayTestSupport.open("category_code" to "500")
        // Category "500" opens the emotion pick page with three choices, the second of which is
        // Thankful.
        val list = PrayTestSupport.page(activity)!!.requireView().findViewById<android.view.ViewGroup>(R.id.layout_emotion_list)
        assertEquals(3, list.childCount)
        assertEquals("Thankful", (list.getChildAt(1) as TextView).text.toString())

        list.getChildAt(1).performClick()
        PrayTestSupport.idle()
        val page = (PrayTestSupport.page(activity) as PrayEmotionStepTwoFragment).binding
        assertEquals("Heart counsel", page.textPrayTitle.text.toString())
        assertEquals("1/2", page.textQuizStep.text.toString())
        // The second content stays hidden until the first check, which shows it and moves the step
        // to 2/2; the second check ends with type "8".
        assertEquals(View.GONE, page.textPrayContent2.visibility)

        PrayTestSupport.throttledClick(activity.findViewById(R.id.emotion_btn_check))
        assertEquals(View.VISIBLE, page.textPrayContent2.visibility)
        assertEquals("2/2", page.textQuizStep.text.toString())

        PrayTestSupport.throttledClick(activity.findViewById(R.id.emotion_btn_check))
        assertEquals("8", completion(activity).getStringExtra("type"))
    }

    @Test
    fun theCounselDownloadKeepsTheCaptureLayoutThroughItsWait() {
        val activity = PrayTestSupport.open("category_code" to "500")
        PrayTestSupport.page(activity)!!.requireView().findViewById<android.view.ViewGroup>(R.id.layout_emotion_list).getChildAt(1).performClick()
        PrayTestSupport.idle()
        val page = (PrayTestSupport.page(activity) as PrayEmotionStepTwoFragment).binding
        val gallery = PrayTestSupport.gallery()

        page.btnPrayDownload.performClick()
        // Mid-capture, the category name is shown and the download button is made invisible.
        PrayTestSupport.idle()
        assertEquals(View.VISIBLE, page.prayCategoryName.visibility)
        assertEquals(View.INVISIBLE, page.btnPrayDownload.visibility)

        idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.pray_image_saved) }
        assertTrue(gallery.size() > 0)
        // Once the save toast appears, the download button is visible again.
        assertEquals(View.VISIBLE, page.btnPrayDownload.visibility)
    }

    @Test
    fun postponingTheCounselClosesTheScreen() {
        val activity = PrayTestSupport.open("category_code" to "500")

        // A check on the pick page, before any emotion is chosen, just closes the screen.
        PrayTestSupport.throttledClick(activity.findViewById(R.id.emotion_btn_check))

        assertTrue(activity.isFinishing)
    }

    /**
     * Reads the drawable resource id that Robolectric records for the view's background.
     */
    private fun background(view: View): Int = shadowOf(view.background).createdFromResId
}
