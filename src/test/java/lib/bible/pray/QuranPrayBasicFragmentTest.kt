package lib.bible.pray

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import lib.bible.pray.QuranTestSupport.fragment
import lib.bible.pray.QuranTestSupport.idle
import lib.bible.pray.QuranTestSupport.openPray
import lib.bible.pray.QuranTestSupport.row
import lib.bible.pray.QuranTestSupport.texts
import lib.bible.pray.QuranTestSupport.waitFor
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
    fun quran() = QuranTestSupport.quranMode()

    /** The page shown (each new reading replaces it). */
    private fun page(activity: PrayActivity) = fragment<QuranPrayBasicFragment>(activity, "main").binding

    private fun adsShown() = ShadowLog.getLogsForTag("Ad").count { it.msg.startsWith("show delivery_pray_300_move") }

    @Test
    fun theReadingShowsArabicBesideTheTranslationAndMovesWithAnAdEverySecondPress() {
        val activity = openPray("category_code" to "300")
        val b = page(activity)
        assertEquals("Daily recitation", b.textPrayTitle.text.toString())
        assertEquals("Read slowly and listen to each line.", b.textPrayContent1.text.toString())
        assertEquals(listOf("Glad is the one who keeps away from the scoffers' bench."), texts(row(b.recyclerPrayVerse1Top, 0)))
        // verse1_bottom: the Arabic text (quran_1004.db) over the translation (bible_1077.db)
        val bottom = texts(row(b.recyclerPrayVerse1Bottom, 0))
        assertTrue(bottom[0], bottom[0].endsWith("(2:1)"))
        assertEquals("Why do the crowds rush about with plans that go nowhere?", bottom[1])

        b.btnNext.performClick()
        idle()
        assertEquals("Read the words of mercy twice today.", page(activity).textPrayContent1.text.toString())
        assertEquals(0, adsShown())
        page(activity).btnPre.performClick()
        idle()
        assertEquals("Read slowly and listen to each line.", page(activity).textPrayContent1.text.toString())
        assertEquals(1, adsShown())
        assertEquals(0, activity.viewModel.nextOrPrevCount)
    }

    @Test
    fun copySaveShareAndAddToMyList() {
        val activity = openPray("category_code" to "300")
        val b = page(activity)

        b.btnPrayCopy.performClick()
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        val copied = clip.getItemAt(0).text.toString()
        assertTrue(copied.startsWith("Daily recitation"))
        assertTrue(copied.contains("Glad is the one who keeps away"))
        assertTrue(copied.endsWith(activity.getString(lib.bible.R.string.clipboard_last_ment)))

        val gallery = QuranTestSupport.gallery()
        b.btnPrayDownload.performClick()
        val saved = activity.getString(lib.bible.R.string.pray_image_saved)
        waitFor("saved") { ShadowToast.getTextOfLatestToast() == saved }
        assertTrue(gallery.size() > 0)

        b.btnPrayShare.performClick()
        var chooser: Intent? = null
        waitFor("shared") { shadowOf(activity).nextStartedActivity?.also { chooser = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)

        b.fieldMyPrayAdd.performClick()
        assertEquals(UserEditActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
    }
}
