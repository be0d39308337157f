/*
 * Tests the Quran basic page, opened from PrayActivity with category code 300 in Quran mode.
 * shown() reads the current fragment's binding again on each call, because moving to another
 * reading replaces the fragment. The first test checks the page's text and verse rows, then moves
 * next and back, counting "Ad" log lines to show that the ad comes on the second press and that
 * the activity's press counter drops back to 0. The second test drives copy, saving to the
 * gallery, sharing and the add-to-my-list button.
 */
package lib.bible.pray

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import lib.bible.idleUntil
import lib.bible.pray.PrayTestSupport.idle
import lib.bible.pray.PrayTestSupport.open
import lib.bible.pray.PrayTestSupport.page
import lib.bible.pray.PrayTestSupport.row
import lib.bible.pray.PrayTestSupport.texts
import lib.bible.userdelivery.UserEditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** The Quran basic page (category type "50"), opened from PrayActivity in Quran mode. */
@RunWith(RobolectricTestRunner::class)
class QuranPrayBasicFragmentTest {

    @Before
    fun quran() = PrayTestSupport.quranMode()

    /** The page shown (each new reading replaces it). */
    private fun shown(activity: PrayActivity) = (page(activity) as QuranPrayBasicFragment).binding

    /**
     * Only log lines under tag "Ad" that begin with "show delivery_pray_300_move" count, so ads
     * from other placements are left out.
     */
    private fun adsShown() = ShadowLog.getLogsForTag("Ad").count { it.msg.startsWith("show delivery_pray_300_move") }

    @Test
    fun theReadingShowsArabicBesideTheTranslationAndMovesWithAnAdEverySecondPress() {
        val activity = open("category_code" to "300")
        val b = shown(activity)
        assertEquals("Daily recitation", b.textPrayTitle.text.toString())
        assertEquals("Read slowly and listen to each line.", b.textPrayContent1.text.toString())
        assertEquals(listOf("Glad is the one who keeps away from the scoffers' bench."), texts(row(b.recyclerPrayVerse1Top, 0)))
        // verse1_bottom: the Arabic text (quran_1004.db) over the translation (bible_1077.db)
        val bottom = texts(row(b.recyclerPrayVerse1Bottom, 0))
        // The Arabic line is matched only by its ending reference "(2:1)"; the message argument
        // prints the actual text if the check fails.
        assertTrue(bottom[0], bottom[0].endsWith("(2:1)"))
        assertEquals("Why do the crowds rush about with plans that go nowhere?", bottom[1])

        b.btnNext.performClick()
        idle()
        assertEquals("Read the words of mercy twice today.", shown(activity).textPrayContent1.text.toString())
        // After the first press the next reading is shown, but no ad yet.
        assertEquals(0, adsShown())
        shown(activity).btnPre.performClick()
        idle()
        assertEquals("Read slowly and listen to each line.", shown(activity).textPrayContent1.text.toString())
        // The second press, going back, shows one ad, and nextOrPrevCount is 0 again, so the count
        // starts over for the next pair of presses.
        assertEquals(1, adsShown())
        assertEquals(0, activity.viewModel.nextOrPrevCount)
    }

    @Test
    fun copySaveShareAndAddToMyList() {
        val activity = open("category_code" to "300")
        val b = shown(activity)

        b.btnPrayCopy.performClick()
        // The !! fails the test if the copy button set no clip.
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        val copied = clip.getItemAt(0).text.toString()
        assertTrue(copied.startsWith("Daily recitation"))
        assertTrue(copied.contains("Glad is the one who keeps away"))
        // The copied text ends with the clipboard_last_ment string, added after the page's
        // content.
        assertTrue(copied.endsWith(activity.getString(lib.bible.R.string.clipboard_last_ment)))

        // The gallery stream is registered before the save is pressed, so the picture written to
        // the first image uri lands in it.
        val gallery = PrayTestSupport.gallery()
        b.btnPrayDownload.performClick()
        val saved = activity.getString(lib.bible.R.string.pray_image_saved)
        // Saving finishes on background work, so the test idles until the saved toast appears.
        idleUntil { ShadowToast.getTextOfLatestToast() == saved }
        assertTrue(gallery.size() > 0)

        b.btnPrayShare.performClick()
        // Share starts a chooser rather than a particular app.
        assertEquals(Intent.ACTION_CHOOSER, PrayTestSupport.nextStarted(activity).action)

        b.fieldMyPrayAdd.performClick()
        // My list is started for a result, so it is read from nextStartedActivityForResult and not
        // from nextStartedActivity.
        assertEquals(UserEditActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
    }
}
