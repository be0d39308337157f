/*
 * Robolectric tests follow the overlay view into the screen it opens and check that screen's text
 * and buttons. The screen is OverlaySelectActivity, or OverlayQuranSelectActivity once the
 * language is set to "ar". Every test runs with overlay drawing allowed and hides the overlay
 * window afterwards, so the next test starts with none showing. tapOverlayView builds the view,
 * shows it, taps it and returns the intent the application recorded, and each test builds the
 * target activity from that intent. Setting the REG_DAILY_PRAY time two days back enables the pray
 * button, while a screen opened without setting it shows a zero count and a disabled button.
 */
package lib.bible.overlay

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import lib.bible.MainActivity
import lib.bible.R
import lib.bible.pray.PrayActivity
import lib.page.core.AppSettingsHolder
import lib.page.core.ContentDatabase
import lib.page.core.OverlayWindow
import lib.page.core.PopupPrefs
import lib.page.core.PrefUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class OverlaySelectActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Every test starts with overlay drawing permitted in the settings shadow.
     */
    @Before
    fun overlayOn() = ShadowSettings.setCanDrawOverlays(true)

    /**
     * Removes any overlay left showing, so window state does not carry into the next test.
     */
    @After
    fun clear() = OverlayWindow.hide()

    /** The overlay view is shown and tapped: the intent that it starts. */
    private fun tapOverlayView(): Intent {
        val view = OverlayPrefs().createView(30)!!
        OverlayWindow.show(view)
        view.findViewById<View>(R.id.field_overlay_open).performClick()
        // Tapping the open field must also hide the overlay before the screen starts.
        assertFalse(OverlayWindow.isShowing())
        // Reads the intent from the application shadow, which records activities started from
        // outside an activity.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun overlayViewOpensTheScreen_withItsItemAndVerses_andItsButtons() {
        // 86400000 ms is one day, so the last daily prayer is marked two days ago. With that
        // value, the screen's pray button is enabled.
        PrefUtil.putLong("REG_DAILY_PRAY", System.currentTimeMillis() - 2 * 86400000L)
        val intent = tapOverlayView()
        assertEquals(OverlaySelectActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.hasExtra("overlay_item_id"))

        val activity = Robolectric.buildActivity(OverlaySelectActivity::class.java, intent).setup().get()
        val text = activity.findViewById<TextView>(R.id.text_content).text.toString()
        // Looks up the item by the id the overlay put in the intent, in the content database for
        // the current language. The fallback 0 applies only to a missing extra, which the hasExtra
        // check has already ruled out.
        val item = ContentDatabase.instanceForLanguage!!.getContentById(intent.getIntExtra("overlay_item_id", 0))!!
        assertEquals(item.content, text)
        // The bottom list must hold exactly two entries for this setup.
        assertEquals(2, activity.binding.recylcerBottom.adapter!!.itemCount)
        assertTrue(activity.binding.btnNextPray.isEnabled)

        activity.binding.btnNextPray.performClick()
        assertEquals(PrayActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The Bible button must start MainActivity with the delivery_pass extra set to true.
        activity.binding.btnNextBible.performClick()
        val main = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(main.getBooleanExtra("delivery_pass", false))
    }

    @Test
    fun prayCountIsZeroForADayAfterTheFirstVisit() {
        val activity = Robolectric.buildActivity(OverlaySelectActivity::class.java,
            Intent(app, OverlaySelectActivity::class.java)).setup().get()
        assertEquals("0", activity.binding.textCount.text.toString())
        assertFalse(activity.binding.btnNextPray.isEnabled)
    }

    @Test
    fun quranOverlayScreen_hasTheSameButtons() {
        // Switching the language to "ar" makes the overlay open the Quran screen instead.
        AppSettingsHolder.getSettings().setLanguage("ar")
        PrefUtil.putLong("REG_DAILY_PRAY", System.currentTimeMillis() - 2 * 86400000L)
        val intent = tapOverlayView()
        assertEquals(OverlayQuranSelectActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(OverlayQuranSelectActivity::class.java, intent).setup().get()
        assertTrue(activity.binding.btnNextPray.isEnabled)
        activity.binding.btnNextBible.performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.getBooleanExtra("delivery_pass", false))

        // The delivery button opens an item-list dialog, and choosing its second item stores the
        // repeat_10 mode in PopupPrefs.
        activity.binding.btnPrayDelivery.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals("repeat_10", PopupPrefs.getMode())
    }
}
