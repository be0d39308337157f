package lib.bible.pray

import android.content.Intent
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import lib.bible.ThemeManager
import lib.bible.pray.QuranTestSupport.app
import lib.bible.pray.QuranTestSupport.fragment
import lib.bible.pray.QuranTestSupport.idle
import lib.bible.pray.QuranTestSupport.openNext
import lib.bible.pray.QuranTestSupport.openPray
import lib.bible.pray.QuranTestSupport.waitFor
import lib.page.core.AppSettingsHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The verse popup: opened by a page's popup button with idx, search_word and the page's verse ids. */
@RunWith(RobolectricTestRunner::class)
class PraySearchResultPopupActivityTest {

    @Before
    fun quran() = QuranTestSupport.quranMode()

    private fun popup(vararg extras: Pair<String, Any>): PraySearchResultPopupActivity {
        val intent = Intent(app, PraySearchResultPopupActivity::class.java)
        for ((k, v) in extras) when (v) {
            is Int -> intent.putExtra(k, v)
            is ArrayList<*> -> intent.putExtra(k, v)
            else -> intent.putExtra(k, v.toString())
        }
        return Robolectric.buildActivity(PraySearchResultPopupActivity::class.java, intent).setup().get().also { idle() }
    }

    @Test
    fun thePagesButtonOpensItsVersesOneByOne() {
        val activity = openPray("category_code" to "300")
        fragment<QuranPrayBasicFragment>(activity, "main").binding.popupBtn.performClick()
        val popup = openNext(PraySearchResultPopupActivity::class.java)
        val b = popup.binding

        assertEquals("1 / 3", b.textTitle.text.toString())
        assertTrue(b.textMainContent.text.toString().endsWith("(1:1)"))
        assertEquals("Al-Fatiha\nPsalms 1:1", b.textBookInfo.text.toString())
        assertEquals(View.INVISIBLE, b.buttonPrev.visibility)
        waitFor("next label") { b.buttonNext.text.isNotEmpty() }
        assertEquals("الأناشيد 1:2", b.buttonNext.text.toString())

        b.buttonNext.performClick()
        idle()
        assertEquals("2 / 3", b.textTitle.text.toString())
        assertTrue(b.textMainContent.text.toString().endsWith("(1:2)"))
        assertEquals(View.VISIBLE, b.buttonPrev.visibility)
    }

    @Test
    fun inBibleModeTheSearchWordShowsInTheThemeColour() {
        AppSettingsHolder.getSettings().setLanguage("en")
        val b = popup("idx" to 0, "search_word" to "word", "list" to arrayListOf(1001002)).binding
        val text = b.textMainContent.text as Spanned
        assertEquals("A word was spoken, and a warm glow spread over the water.", text.toString())
        val span = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        assertEquals(2, text.getSpanStart(span))
        assertEquals(ThemeManager.getThemePrimaryColor(), span.foregroundColor)
    }

    @Test
    fun aMissingListOrAnIndexOutsideItClosesThePopup() {
        assertTrue(popup("idx" to 0, "search_word" to "x").isFinishing)
        assertTrue(popup("idx" to 3, "search_word" to "x", "list" to arrayListOf(1001001, 1001002, 1001003)).isFinishing)
    }
}
