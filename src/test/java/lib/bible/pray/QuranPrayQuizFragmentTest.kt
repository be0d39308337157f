/*
 * Tests the Quran quiz page that PrayActivity shows for quiz intents in Quran mode: a chapter quiz
 * given by quiz_chapter and book_id, and a single quiz given by quiz_id. Hints are read from the
 * strike-through paint flag on the answer buttons in the fragment's exlist. Answer marks are read
 * from a button's end compound drawable or from a row image. The window is never shown, so each
 * answer's Lottie animation is ended by hand, and that is what moves the activity's quizstep to 2;
 * nextQuiz then presses the check button past its click throttle.
 */
package lib.bible.pray

import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import com.airbnb.lottie.LottieDrawable
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import lib.bible.idleUntil
import lib.bible.pray.PrayTestSupport.idle
import lib.bible.pray.PrayTestSupport.open
import lib.bible.pray.PrayTestSupport.page
import lib.bible.pray.PrayTestSupport.row
import lib.bible.pray.PrayTestSupport.texts
import lib.bible.pray.PrayTestSupport.throttledClick
import lib.page.core.ContentDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Quran quiz, opened from PrayActivity's quiz intents in Quran mode. */
@RunWith(RobolectricTestRunner::class)
class QuranPrayQuizFragmentTest {

    @Before
    fun quran() = PrayTestSupport.quranMode()

    private fun quiz(activity: PrayActivity) = page(activity) as QuranPrayQuizFragment

    /**
     * True when STRIKE_THRU_TEXT_FLAG is set in the button's paint flags, which is how a hinted
     * answer is marked.
     */
    private fun struck(b: AppCompatButton) = b.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0

    /** The answer animation plays to its end (the test window is never shown, so Lottie would wait). */
    private fun endAnswerAnimation(b: lib.bible.databinding.FragmentPrayQuizQuranBinding) {
        // The animation drawable is set some time after the answer, so the test waits for it
        // before ending it.
        idleUntil { b.lottieQuiz.drawable != null }
        (b.lottieQuiz.drawable as LottieDrawable).endAnimation()
        idle()
    }

    /**
     * An image with no BitmapDrawable, or a BitmapDrawable with a null bitmap, counts as showing
     * no icon.
     */
    private fun noIcon(v: android.widget.ImageView) = (v.drawable as? BitmapDrawable)?.bitmap == null

    /**
     * throttledClick sleeps 550 ms first, so a second press within the half-second throttle is not
     * dropped.
     */
    private fun nextQuiz(activity: PrayActivity) = throttledClick(activity.binding.btnPrayCheck)

    @Test
    fun aChapterQuizMarksTheAnswerShowsTheVersesAndGoesOn() {
        val activity = open("quiz_chapter" to 1, "book_id" to 1)
        val page = quiz(activity)
        val b = page.binding
        assertEquals("In the sample text, what was spoken over the dark sea?", b.textQuizQuestion.text.toString())
        assertEquals("A word", b.btnQuizLine2.text.toString())
        assertEquals(View.GONE, b.btnQuizLine5.visibility)
        assertEquals("1/3", b.textQuizStep.text.toString())
        assertEquals("Al-Fatiha", b.textQuizBible.text.toString())

        b.btnQuizHint.performClick()
        // One hint strikes exactly one answer, and never the right one, "A word" on the second
        // button.
        assertEquals(1, page.exlist.count { struck(it) })
        assertFalse(struck(b.btnQuizLine2))

        b.btnQuizLine2.performClick()
        // Index 2 of compoundDrawables is the end (right) drawable, the mark put on the chosen
        // button.
        assertNotNull(b.btnQuizLine2.compoundDrawables[2])
        // Once an answer is chosen every answer button is disabled, so the question cannot be
        // answered twice.
        assertTrue(page.exlist.none { it.isEnabled })
        endAnswerAnimation(b)
        // quizstep becomes 2 only when the answer animation has ended.
        assertEquals(2, activity.viewModel.quizstep.value)
        assertEquals(View.VISIBLE, b.layoutQuizPhrase.visibility)
        val verse = texts(row(b.recyclerPrayVerse1Bottom, 0))
        assertEquals("Al-Fatiha 1:2", verse[0])
        assertTrue(verse[1], verse[1].endsWith("(1:2)"))
        assertEquals("A word was spoken, and a warm glow spread over the water.", verse[2])

        nextQuiz(activity)
        assertEquals("What were the bright lamps in the sky for?", b.textQuizQuestion.text.toString())
        assertEquals("2/3", b.textQuizStep.text.toString())
    }

    @Test
    fun aQuizWithoutTypeAndWithTheFifthAnswerRight() {
        // Adds a quiz for book 1 chapter 3 with five answers and result 5, so the chapter quiz
        // opened below has its fifth answer right.
        ContentDatabase.instanceForLanguage!!.writableDatabase.execSQL(
            "INSERT INTO QUIZ (id, category_code, content_index, book_id, book_chapter, enable, bible_version, question, " +
                "ex1, ex2, ex3, ex4, ex5, result, level) VALUES (90, 160, 1, 1, 3, 1, 1077, 'Five?', 'a', 'b', 'c', 'd', 'e', 5, 1)"
        )
        val activity = open("quiz_chapter" to 3, "book_id" to 1)
        val page = quiz(activity)
        val b = page.binding
        assertEquals(View.VISIBLE, b.btnQuizLine5.visibility)
        assertEquals(5, page.exlist.size)

        repeat(5) { b.btnQuizHint.performClick() }
        // Five presses strike only the four wrong answers. The fifth, right answer stays unstruck,
        // so a press past the last wrong one changes nothing.
        assertEquals(listOf(true, true, true, true, false), page.exlist.map { struck(it) })

        b.btnQuizLine5.performClick()
        assertNotNull(b.btnQuizLine5.compoundDrawables[2])
        // The mark goes on the fifth button, and the first row image stays without a bitmap.
        assertTrue(noIcon(b.imageQuizRow1))
    }

    @Test
    fun aRowQuizHintsOnlyItsWrongChoices() {
        val activity = open("quiz_id" to 3)
        val page = quiz(activity)
        val b = page.binding
        // This quiz uses the row layout, with its fourth row button hidden.
        assertEquals(View.VISIBLE, b.layoutQuizLine2.visibility)
        assertEquals(View.GONE, b.btnQuizRow4.visibility)

        repeat(4) { b.btnQuizHint.performClick() }
        // Four presses strike the first, third and fourth entries of exlist and leave the second,
        // the right one, which is tapped next.
        assertEquals(listOf(true, false, true, true), page.exlist.map { struck(it) })

        b.btnQuizRow2.performClick()
        assertFalse(noIcon(b.imageQuizRow2))
        // In the row layout the mark appears as the row image, and the button gets no end
        // drawable.
        assertNull(b.btnQuizRow2.compoundDrawables[2])
    }

    @Test
    fun eachAnswerEndsTheStepOnce() {
        val activity = open("quiz_chapter" to 1, "book_id" to 1)
        val b = quiz(activity).binding
        var ends = 0
        // LiveData hands a newly added observer the value it already holds, so ends is set back to
        // 0 after registering to count only the answers below.
        activity.viewModel.quizstep.observeForever { if (it == 2) ends++ }
        ends = 0

        b.btnQuizLine2.performClick()
        endAnswerAnimation(b)
        // One answer leads to exactly one end of the step.
        assertEquals(1, ends)
        nextQuiz(activity)
        b.btnQuizLine1.performClick()
        endAnswerAnimation(b)
        // After the next question and a second answer the count is 2, so the first answer did not
        // end its step again.
        assertEquals(2, ends)
    }
}
