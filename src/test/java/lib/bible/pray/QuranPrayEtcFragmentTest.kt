/*
 * Tests the Quran etc page, opened with category code 302 in Quran mode, which shows a series of
 * three readings. The first test walks the series from "1 / 3" to "3 / 3", checking that the
 * previous button is hidden at the start and the next button at the end, and that the image button
 * starts the pinch viewer. The second test saves the page through the capture path, then runs a
 * restore step of ScrollCaptureCoroutine by hand. The third test checks the order of the parts in
 * the copied text.
 */
package lib.bible.pray

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import lib.bible.idleUntil
import lib.bible.pray.PrayTestSupport.idle
import lib.bible.pray.PrayTestSupport.open
import lib.bible.pray.PrayTestSupport.page
import lib.bible.pray.PrayTestSupport.row
import lib.bible.pray.PrayTestSupport.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The Quran etc page (category type "53"), opened from PrayActivity in Quran mode. */
@RunWith(RobolectricTestRunner::class)
class QuranPrayEtcFragmentTest {

    @Before
    fun quran() = PrayTestSupport.quranMode()

    @Test
    fun theSeriesShowsIndexOfTotalAndMovesToItsEnd() {
        val activity = open("category_code" to "302")
        val b = (page(activity) as QuranPrayEtcFragment).binding
        assertEquals("Story series", b.textPrayTitle.text.toString())
        // On this page textDate holds the position in the series.
        assertEquals("1 / 3", b.textDate.text.toString())
        assertEquals("Part one: a journey begins at night.", b.textPrayContent1.text.toString())
        val bottom = texts(row(b.recyclerPrayVerse1Bottom, 0))
        assertTrue(bottom[0], bottom[0].endsWith("(2:1)"))
        assertEquals("Why do the crowds rush about with plans that go nowhere?", bottom[1])
        // At the first reading there is nothing before it, so the previous button is INVISIBLE.
        assertEquals(View.INVISIBLE, b.btnPre.visibility)

        // the image opens in the pinch viewer
        b.btnPinch.performClick()
        // The pinch viewer is started directly by the click, so no idle is needed before reading
        // the started intent.
        val pinch = org.robolectric.Shadows.shadowOf(activity).nextStartedActivity
        assertEquals(PrayPinchActivity::class.java.name, pinch.component!!.className)
        // The image string passed in PRAY_IMAGE_STRING names the first entry of the series,
        // "series_1".
        assertTrue(pinch.getStringExtra(PrayPinchActivity.PRAY_IMAGE_STRING)!!.contains("series_1"))

        b.btnNext.performClick()
        idle()
        // Each step replaces the fragment, so its binding is looked up again.
        val second = (page(activity) as QuranPrayEtcFragment).binding
        assertEquals("2 / 3", second.textDate.text.toString())
        assertEquals(View.VISIBLE, second.btnPre.visibility)
        second.btnNext.performClick()
        idle()
        val last = (page(activity) as QuranPrayEtcFragment).binding
        assertEquals("3 / 3", last.textDate.text.toString())
        // At "3 / 3" there is no next reading, so the next button is INVISIBLE.
        assertEquals(View.INVISIBLE, last.btnNext.visibility)
    }

    @Test
    fun saveStoresTheCapturedPageAndRestoresTheButtons() {
        val activity = open("category_code" to "302")
        val b = (page(activity) as QuranPrayEtcFragment).binding
        val gallery = PrayTestSupport.gallery()
        b.btnPrayDownload.performClick()
        // Saving runs on background work, so the test idles until a toast appears.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(lib.bible.R.string.pray_image_saved), ShadowToast.getTextOfLatestToast())
        assertTrue(gallery.size() > 0)
        // The download button, hidden while the page is captured, is visible again after the save.
        assertEquals(View.VISIBLE, b.btnPrayDownload.visibility)

        // the restore step (clearFirst false) hands over null and takes no capture of its own
        val fragment = page(activity) as QuranPrayEtcFragment
        // The capture code takes its result holder in a Ref.ObjectRef, so one is built here with a
        // fresh deferred.
        val holder = Ref.ObjectRef<CompletableDeferred<Bitmap?>>().apply { element = CompletableDeferred() }
        // Launched in the fragment's lifecycle scope, so the step runs on the main looper and a
        // single idle can drive it.
        val restore = fragment.lifecycleScope.launch { ScrollCaptureCoroutine(false, holder, fragment).step() }
        idle()
        // Being complete after one idle shows that the step did not suspend waiting for anything.
        assertTrue(restore.isCompleted)
    }

    @Test
    fun copyTakesTheTitleThenTheTextThenTheVerses() {
        val activity = open("category_code" to "302")
        (page(activity) as QuranPrayEtcFragment).binding.btnPrayCopy.performClick()
        val copied = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
            .getItemAt(0).text.toString()
        // Expected order: the title, "Reading 1", the first text, then " More to read" with its
        // leading space. The message prints the whole copied text if the check fails.
        assertTrue(copied, copied.startsWith("Story series\nReading 1\nPart one: a journey begins at night.\n More to read"))
    }
}
