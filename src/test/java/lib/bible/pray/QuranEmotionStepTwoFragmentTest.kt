/*
 * Tests the Quran result page of the emotion counselling. picked() opens PrayActivity with
 * category code 500, clicks the first feeling on the step-one page, and idles so that the step-two
 * page has replaced it. The first test reads the page's title, text, step counter and verse row,
 * then presses the activity's check button to reach step two. The second test saves the page as a
 * picture and records by identity each capture job object the page exposes, to show that a single
 * job ran.
 */
package lib.bible.pray

import android.view.View
import android.view.ViewGroup
import java.util.IdentityHashMap
import lib.bible.R
import lib.bible.idleUntil
import lib.bible.pray.PrayTestSupport.idle
import lib.bible.pray.PrayTestSupport.open
import lib.bible.pray.PrayTestSupport.page
import lib.bible.pray.PrayTestSupport.row
import lib.bible.pray.PrayTestSupport.texts
import lib.bible.pray.PrayTestSupport.throttledClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The Quran result page of the emotion counselling, reached by picking a feeling in Quran mode. */
@RunWith(RobolectricTestRunner::class)
class QuranEmotionStepTwoFragmentTest {

    @Before
    fun quran() = PrayTestSupport.quranMode()

    /** The emotion page opened and its first feeling picked. */
    private fun picked(): PrayActivity {
        val activity = open("category_code" to "500")
        // The page must be the step-one fragment at this point; the cast fails the test otherwise.
        val feelings = (page(activity) as PrayEmotionStepOneFragment).requireView()
            .findViewById<ViewGroup>(R.id.layout_emotion_list)
        feelings.getChildAt(0).performClick()
        // The idle lets the switch to the step-two fragment run before the caller reads the page.
        idle()
        return activity
    }

    @Test
    fun aPickedFeelingShowsItsVersesAndTheNextStepOpensTheRest() {
        val activity = picked()

        val b = (page(activity) as QuranEmotionStepTwoFragment).binding
        assertEquals("Heart counsel", b.textPrayTitle.text.toString())
        assertEquals("Worry shrinks when it is spoken out loud.", b.textPrayContent1.text.toString())
        // Step one of two: the second text stays GONE until the check button moves the page to
        // step two.
        assertEquals("1/2", b.textQuizStep.text.toString())
        assertEquals(View.GONE, b.textPrayContent2.visibility)
        val bottom = texts(row(b.recyclerPrayVerse1Bottom, 0))
        // The Arabic line is matched only by its ending reference "(3:2)"; the message argument
        // prints the actual text if the check fails.
        assertTrue(bottom[0], bottom[0].endsWith("(3:2)"))
        assertEquals("He heard that a new start, like a new birth, was needed.", bottom[1])
        assertEquals(View.VISIBLE, b.popupBtn.visibility)

        // throttledClick sleeps past the half-second throttle before clicking, so the press is not
        // dropped.
        throttledClick(activity.binding.emotionBtnCheck)
        assertEquals("2/2", b.textQuizStep.text.toString())
        assertEquals(View.VISIBLE, b.textPrayContent2.visibility)
        assertEquals("Breathe in slowly and read the verses again.", b.textPrayContent2.text.toString())
    }

    @Test
    fun saveCapturesThePageOnceAndRestoresTheButtons() {
        val activity = picked()
        val f = page(activity) as QuranEmotionStepTwoFragment
        val gallery = PrayTestSupport.gallery()
        f.binding.btnPrayDownload.performClick()
        // the capture jobs that the page starts (it keeps the latest in screenjob)
        val jobs = IdentityHashMap<Any, Unit>()
        // Each poll stores the current screenjob by identity, and runCatching skips the store
        // whenever reading it throws. Polling stops at the first toast.
        idleUntil { runCatching { jobs[f.screenjob] = Unit }; ShadowToast.getTextOfLatestToast() != null }
        // Polling goes on for 15 rounds of 100 ms after the toast, so a job started later would be
        // recorded too.
        repeat(15) { Thread.sleep(100); idle(); jobs[f.screenjob] = Unit }
        assertEquals(activity.getString(R.string.pray_image_saved), ShadowToast.getTextOfLatestToast())
        assertTrue(gallery.size() > 0)
        // A single identity in the map means the save ran one capture job, not one per poll.
        assertEquals(1, jobs.size)
        // The download button, hidden for the capture, is visible again afterwards.
        assertEquals(View.VISIBLE, f.binding.btnPrayDownload.visibility)
    }
}
