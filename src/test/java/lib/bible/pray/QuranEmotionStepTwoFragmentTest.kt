package lib.bible.pray

import android.view.View
import android.view.ViewGroup
import lib.bible.R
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

/** The Quran result page of the emotion counselling, reached by picking a feeling in Quran mode. */
@RunWith(RobolectricTestRunner::class)
class QuranEmotionStepTwoFragmentTest {

    @Before
    fun quran() = PrayTestSupport.quranMode()

    @Test
    fun aPickedFeelingShowsItsVersesAndTheNextStepOpensTheRest() {
        val activity = open("category_code" to "500")
        val feelings = (page(activity) as PrayEmotionStepOneFragment).requireView()
            .findViewById<ViewGroup>(R.id.layout_emotion_list)
        feelings.getChildAt(0).performClick()
        idle()

        val b = (page(activity) as QuranEmotionStepTwoFragment).binding
        assertEquals("Heart counsel", b.textPrayTitle.text.toString())
        assertEquals("Worry shrinks when it is spoken out loud.", b.textPrayContent1.text.toString())
        assertEquals("1/2", b.textQuizStep.text.toString())
        assertEquals(View.GONE, b.textPrayContent2.visibility)
        val bottom = texts(row(b.recyclerPrayVerse1Bottom, 0))
        assertTrue(bottom[0], bottom[0].endsWith("(3:2)"))
        assertEquals("He heard that a new start, like a new birth, was needed.", bottom[1])
        assertEquals(View.VISIBLE, b.popupBtn.visibility)

        throttledClick(activity.binding.emotionBtnCheck)
        assertEquals("2/2", b.textQuizStep.text.toString())
        assertEquals(View.VISIBLE, b.textPrayContent2.visibility)
        assertEquals("Breathe in slowly and read the verses again.", b.textPrayContent2.text.toString())
    }
}
