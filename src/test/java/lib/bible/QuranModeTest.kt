/*
 * Runs the delivery flow under the Arabic qualifier. It waits for the boxes, opens each content
 * box through itemClick and builds the PrayActivity each one starts. On the first page it opens
 * the search result popup and checks that its book info starts with the surah name.
 */
package lib.bible

import lib.bible.pray.PrayActivity
import lib.bible.pray.PraySearchResultPopupActivity
import lib.bible.pray.PrayTestSupport
import lib.bible.pray.QuranPrayBasicFragment
import lib.bible.pray.QuranPrayEtcFragment
import lib.page.core.DeliveryBox
import lib.page.core.PrefUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A user whose device is in Arabic: the app starts in Quran mode and delivers the Quran pages. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "ar")
class QuranModeTest {
    @Before
    fun returningUser() {
        // Clears the shared state of the pray screens before the flags are set and before any
        // screen is started.
        PrayTestSupport.reset()
        PrefUtil.putBoolean("IS_CLICK_BOOK", true)
        PrefUtil.putBoolean("USER_CLICK_DELIVERY_BOX", true)
    }

    @Test
    fun theBoxesOpenTheQuranPagesAndThePopupNamesTheSurah() {
        val activity = startMainScreen()
        val fragment = activity.mainFragment
        idleUntil { fragment.viewModel.boxFlow.value.isNotEmpty() }
        val boxes = fragment.viewModel.boxFlow.value.map { it.box }.filter { it.type == DeliveryBox.TYPE_CONTENT }
        // Only two content boxes are due in this mode, in this order.
        assertEquals(listOf("300", "302"), boxes.map { it.category })

        // The boxes are opened in turn, and each resulting PrayActivity is kept in list order.
        val pages = boxes.map { box ->
            Thread.sleep(550) // itemClick takes one click per half second
            fragment.viewModel.itemClick(box)
            idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
            val open = shadowOf(activity).nextStartedActivityForResult.intent
            // Builds the started screen from its own intent and lets its page load.
            Robolectric.buildActivity(PrayActivity::class.java, open).setup().get().also { PrayTestSupport.idle() }
        }
        // The second box opens the other kind of Quran page.
        assertTrue(PrayTestSupport.page(pages[1]) is QuranPrayEtcFragment)
        (PrayTestSupport.page(pages[0]) as QuranPrayBasicFragment).binding.popupBtn.performClick()
        // The popup button starts PraySearchResultPopupActivity from the first page, and the test
        // builds it from that intent.
        val popup = Robolectric.buildActivity(PraySearchResultPopupActivity::class.java, PrayTestSupport.nextStarted(pages[0]))
            .setup().get().also { PrayTestSupport.idle() }
        // The surah name fills the first line, and more follows after the newline.
        assertTrue(popup.binding.textBookInfo.text.startsWith("Al-Fatiha\n"))
    }
}
