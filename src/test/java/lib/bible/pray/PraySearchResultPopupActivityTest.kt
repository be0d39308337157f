/*
 * Tests the verse popup activity, built either from the intent a Quran basic page starts when its
 * popup button is clicked, or from a hand-made intent with idx, search_word and list extras. Each
 * test starts in the Quran mode that the @Before method sets, and one test switches the language
 * to "en" afterwards. The checks cover the "position / count" title, stepping with the next and
 * previous buttons, the colouring of the search word, and the popup closing itself when the list
 * is missing or idx falls outside it.
 */
package lib.bible.pray

import android.content.Intent
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import lib.bible.ThemeManager
import lib.bible.idleUntil
import lib.bible.pray.PrayTestSupport.idle
import lib.bible.pray.PrayTestSupport.intent
import lib.bible.pray.PrayTestSupport.nextStarted
import lib.bible.pray.PrayTestSupport.open
import lib.bible.pray.PrayTestSupport.page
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
    fun quran() = PrayTestSupport.quranMode()

    /**
     * Runs the activity through its full setup, then drains the main looper so that queued work
     * has run before the binding is read.
     */
    private fun popup(intent: Intent): PraySearchResultPopupActivity =
        Robolectric.buildActivity(PraySearchResultPopupActivity::class.java, intent).setup().get().also { idle() }

    /**
     * The extras go through PrayTestSupport.intent, so Int, Boolean and ArrayList values keep
     * their types and any other value is put as its string.
     */
    private fun popup(vararg extras: Pair<String, Any>) = popup(intent(PraySearchResultPopupActivity::class.java, *extras))

    @Test
    fun thePagesButtonOpensItsVersesOneByOne() {
        val activity = open("category_code" to "300")
        (page(activity) as QuranPrayBasicFragment).binding.popupBtn.performClick()
        // nextStarted waits until the page's background work has started the popup, and that same
        // intent builds the popup here.
        val b = popup(nextStarted(activity)).binding

        // The page hands over three verse ids with idx 0, so the title reads index plus one over
        // the count: "1 / 3".
        assertEquals("1 / 3", b.textTitle.text.toString())
        assertTrue(b.textMainContent.text.toString().endsWith("(1:1)"))
        assertEquals("Al-Fatiha\nPsalms 1:1", b.textBookInfo.text.toString())
        // At the first entry there is no previous verse, so the previous button is hidden but
        // keeps its space in the layout.
        assertEquals(View.INVISIBLE, b.buttonPrev.visibility)
        // The next button's label is filled later than the rest of the popup, so the test idles
        // until it has text.
        idleUntil { b.buttonNext.text.isNotEmpty() }
        assertEquals("الأناشيد 1:2", b.buttonNext.text.toString())

        b.buttonNext.performClick()
        idle()
        assertEquals("2 / 3", b.textTitle.text.toString())
        assertTrue(b.textMainContent.text.toString().endsWith("(1:2)"))
        // After one step, to index 1, there is a previous verse, and the previous button shows.
        assertEquals(View.VISIBLE, b.buttonPrev.visibility)
    }

    @Test
    fun inBibleModeTheSearchWordShowsInTheThemeColourUnderTheBibleReference() {
        AppSettingsHolder.getSettings().setLanguage("en")
        // A one-entry list with idx 0 and the search word "word"; the language is already "en".
        val b = popup("idx" to 0, "search_word" to "word", "list" to arrayListOf(1001002)).binding
        assertEquals("Genesis 1:2", b.textBookInfo.text.toString())
        val text = b.textMainContent.text as Spanned
        assertEquals("A word was spoken, and a warm glow spread over the water.", text.toString())
        val span = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        // The span starts at offset 2 because in "A word was spoken…" the word follows "A" and a
        // space.
        assertEquals(2, text.getSpanStart(span))
        assertEquals(ThemeManager.getThemePrimaryColor(), span.foregroundColor)
    }

    @Test
    fun aMissingListOrAnIndexOutsideItClosesThePopup() {
        // With no list extra the popup finishes at once. An idx of 3 on a three-entry list is one
        // past its last index, 2, and also finishes it.
        assertTrue(popup("idx" to 0, "search_word" to "x").isFinishing)
        assertTrue(popup("idx" to 3, "search_word" to "x", "list" to arrayListOf(1001001, 1001002, 1001003)).isFinishing)
    }
}
