/*
 * Robolectric tests cover the prayer activity: the pages it shows for a box, a daily group or a
 * category, and the jobs its buttons start. Every test begins with PrayTestSupport.reset and opens
 * the activity through PrayTestSupport.open with extras such as "category_code", "from_box" or
 * "daily_praies". The tests then read the current page fragment through PrayTestSupport.page and
 * press the check button through throttledClick. They inspect the intents the activity starts: the
 * completion screen, the zoom and popup screens, the chooser, and the settings and permission
 * screens. Some tests also check the activity's result, the stored record, the delivery
 * subscription and the clipboard and gallery.
 */
package lib.bible.pray

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import lib.bible.complete.DeliveryCompleteActivity
import lib.bible.idleUntil
import lib.bible.tutorial.TutorialPermissionActivity
import lib.bible.userdelivery.UserEditActivity
import lib.page.core.DeliveryScheduler
import lib.page.core.TodayRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The prayer screen opened from a box or its intents. */
@RunWith(RobolectricTestRunner::class)
class PrayActivityJobsTest {

    /**
     * JUnit runs this before each test, so every test opens the activity only after the reset.
     */
    @Before
    fun setUp() = PrayTestSupport.reset()

    /**
     * Category "101" is the morning prayer, as the titles asserted below show; fromBox is passed
     * on as the "from_box" extra.
     */
    private fun openMorningPrayer(fromBox: Boolean = false): PrayActivity =
        PrayTestSupport.open("category_code" to "101", "from_box" to fromBox)

    /**
     * The cast fails with ClassCastException if the current page is not the main prayer page.
     */
    private fun mainPage(activity: PrayActivity) = PrayTestSupport.page(activity) as PrayMainFragment

    @Test
    fun aBoxOpensThePrayerWithItsTextAndVerses() {
        val activity = openMorningPrayer(fromBox = true)
        val page = mainPage(activity).binding

        assertEquals("Morning prayer", page.textPrayTitle.text.toString())
        assertEquals("Morning prayer 1", page.textPrayContent1Title.text.toString())
        // Each of the two verse lists above and below the first content holds two verses.
        assertEquals(2, page.recyclerPrayVerse1Top.adapter!!.itemCount)
        assertEquals(2, page.recyclerPrayVerse1ContentBottom.adapter!!.itemCount)
        assertEquals(View.VISIBLE, page.content1ImageField.visibility)
        assertEquals("Delivered daily at 00:00", activity.findViewById<android.widget.TextView>(lib.bible.R.id.text_pray_delivery).text.toString())
    }

    @Test
    fun aDailyGroupShowsItsPrayersOneAfterTheOther() {
        // A daily group lists two category codes in order; the check button moves from the first
        // to the second, and from the last to the completion screen.
        val group = """{"praies":[{"category_code":"101"},{"category_code":"200"}]}"""
        val activity = PrayTestSupport.open("daily_praies" to group)
        assertEquals("Morning prayer", mainPage(activity).binding.textPrayTitle.text.toString())

        PrayTestSupport.throttledClick(activity.findViewById(lib.bible.R.id.btn_pray_check))
        // The switch to the second page is asynchronous, so the test waits until it has happened.
        idleUntil { PrayTestSupport.page(activity) is PrayEtcFragment }
        val next = (PrayTestSupport.page(activity) as PrayEtcFragment).binding
        assertEquals("Word for today", next.textPrayTitle.text.toString())
        assertEquals(View.VISIBLE, next.textPrayContent1Sub.visibility)

        PrayTestSupport.throttledClick(activity.findViewById(lib.bible.R.id.btn_pray_check))
        val complete = PrayTestSupport.nextStarted(activity)
        assertEquals(DeliveryCompleteActivity::class.java.name, complete.component!!.className)
        // A daily group ends with completion type "5", while the single prayer in the check-button
        // test below ends with "1".
        assertEquals("5", complete.getStringExtra("type"))
    }

    @Test
    fun anEtcCategoryShowsItsPageAndItsImageOpensZoomed() {
        // Category "201" opens the other kind of page, PrayEtcFragment, and its counter shows the
        // first of three.
        val activity = PrayTestSupport.open("category_code" to "201")
        val page = (PrayTestSupport.page(activity) as PrayEtcFragment).binding

        assertEquals("People of faith", page.textPrayTitle.text.toString())
        assertEquals("1 / 3", page.textDate.text.toString())
        page.btnPrayCopy.performClick()
        val copied = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        assertTrue(copied.contains("The first gardener named every animal that walked by."))
        page.btnPinch.performClick()
        val zoom = shadowOf(activity).nextStartedActivity
        assertEquals(PrayPinchActivity::class.java.name, zoom.component!!.className)
        // The zoom screen receives the image path as an extra, and that path ends with the page's
        // image file.
        assertTrue(zoom.getStringExtra(PrayPinchActivity.PRAY_IMAGE_STRING)!!.endsWith("prays/people_1.webp"))
    }

    @Test
    fun prevAndNextMoveInTheCategoryWithTheAdOnEverySecondPress() {
        val activity = openMorningPrayer()
        // On the first content there is nothing before it, so the prev button is hidden.
        assertEquals(View.INVISIBLE, mainPage(activity).binding.btnPre.visibility)

        // each content the page moves to is shown on a new page
        mainPage(activity).binding.btnNext.performClick()
        PrayTestSupport.idle()
        assertEquals("Morning prayer 2", mainPage(activity).binding.textPrayContent1Title.text.toString())
        // The counter goes to 1 after the first press and back to 0 after the second, so it
        // returns to 0 on every second press.
        assertEquals(1, activity.viewModel.nextOrPrevCount)

        mainPage(activity).binding.btnNext.performClick()
        PrayTestSupport.idle()
        assertEquals("Morning prayer 3", mainPage(activity).binding.textPrayContent1Title.text.toString())
        assertEquals(0, activity.viewModel.nextOrPrevCount)
        // Content 3 is the last one, so next is hidden there.
        assertEquals(View.INVISIBLE, mainPage(activity).binding.btnNext.visibility)

        mainPage(activity).binding.btnPre.performClick()
        PrayTestSupport.idle()
        assertEquals("Morning prayer 2", mainPage(activity).binding.textPrayContent1Title.text.toString())
    }

    @Test
    fun copySaveAndShareThePage() {
        val activity = openMorningPrayer()
        val page = mainPage(activity).binding

        page.btnPrayCopy.performClick()
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        val copied = clip.getItemAt(0).text.toString()
        // The copied text starts with the title, contains the content title and ends with the
        // sharing footer.
        assertTrue(copied.startsWith("Morning prayer"))
        assertTrue(copied.contains("Morning prayer 1"))
        assertTrue(copied.endsWith("Shared from the Bible app"))

        // The gallery is taken before the download so that its size can be checked afterwards.
        val gallery = PrayTestSupport.gallery()
        page.btnPrayDownload.performClick()
        val saved = activity.getString(lib.bible.R.string.pray_image_saved)
        // Saving the image is asynchronous; the saved toast marks the point where the gallery has
        // been written.
        idleUntil { ShadowToast.getTextOfLatestToast() == saved }
        assertTrue(gallery.size() > 0)

        page.btnPrayShare.performClick()
        // Share wraps a PNG ACTION_SEND intent in a chooser.
        val chooser = PrayTestSupport.nextStarted(activity)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
    }

    @Test
    fun addToMyListAndTheVersePopup() {
        val activity = openMorningPrayer()
        val page = mainPage(activity).binding

        page.fieldMyPrayAdd.performClick()
        // Adding to my list opens UserEditActivity for a result.
        assertEquals(UserEditActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)

        page.popupBtn.performClick()
        val popup = shadowOf(activity).nextStartedActivity
        assertEquals(PraySearchResultPopupActivity::class.java.name, popup.component!!.className)
        // The popup receives a list of five ints in this exact order as its "list" extra.
        assertEquals(listOf(1001001, 1001002, 19001001, 19001003, 43001001), popup.getSerializableExtra("list"))
    }

    @Test
    fun theCheckButtonEndsThePrayerOnTheCompletionScreen() {
        val activity = openMorningPrayer()
        // Read before the check so the record's rise can be compared with the verse count of 5.
        val before = TodayRecord.getTodayRecord().toInt()

        PrayTestSupport.throttledClick(activity.findViewById(lib.bible.R.id.btn_pray_check))
        val complete = PrayTestSupport.nextStarted(activity)

        assertEquals(DeliveryCompleteActivity::class.java.name, complete.component!!.className)
        assertEquals("1", complete.getStringExtra("type"))
        // Builds the completion activity from the intent the prayer screen started, to check the
        // title it shows.
        val screen = org.robolectric.Robolectric.buildActivity(DeliveryCompleteActivity::class.java, complete).setup().get()
        assertEquals("Finished: Morning prayer", screen.findViewById<android.widget.TextView>(lib.bible.R.id.text_complete_type).text.toString())
        assertEquals(5, complete.getIntExtra("verseCount", 0))
        assertEquals(before + 5, TodayRecord.getTodayRecord().toInt())
        // The prayer screen also finishes itself with RESULT_OK and a delivery_done flag.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("delivery_done", false))
    }

    @Test
    fun aPrayerFromABoxGoesBackToTheBoxWhenDone() {
        val activity = openMorningPrayer(fromBox = true)

        PrayTestSupport.throttledClick(activity.findViewById(lib.bible.R.id.btn_pray_check))
        // When opened from a box, the check finishes the screen without starting the completion
        // screen, but it still reports delivery_done.
        idleUntil { activity.isFinishing }

        assertTrue(activity.isFinishing)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("delivery_done", false))
    }

    @Test
    fun slidingToTheEndClosesTheScreen() {
        val activity = openMorningPrayer()
        val slider = activity.findViewById<View>(lib.bible.R.id.layout_slider)
        // Drags along the slider's middle row from x 10 to its full width; the down event already
        // shows the today-record bubble.
        val y = slider.height / 2f
        val t = SystemClock.uptimeMillis()
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, y, 0))
        assertEquals(View.VISIBLE, activity.findViewById<View>(lib.bible.R.id.bubble_today_record).visibility)
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, slider.width.toFloat(), y, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, slider.width.toFloat(), y, 0))

        // Sliding to the end finishes the screen with RESULT_CANCELED, unlike the check button's
        // RESULT_OK.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun theDeliverySettingsAreReadBackAndTheRestrictPanelAsksForThePermission() {
        val activity = openMorningPrayer()
        PrayTestSupport.throttledClick(activity.findViewById(lib.bible.R.id.btn_pray_delivery))
        // The delivery button opens PraySettingActivity for a result, and the settings screen is
        // built from that same intent.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PraySettingActivity::class.java.name, request.component!!.className)

        val settings = org.robolectric.Robolectric.buildActivity(PraySettingActivity::class.java, request).setup().get()
        val list = settings.findViewById<android.widget.LinearLayout>(lib.bible.R.id.layout_setting_list)
        // Finds the setting row titled Morning prayer; first throws if no such row exists.
        val morning = (0 until list.childCount).map { list.getChildAt(it) }.first {
            it.findViewById<android.widget.TextView>(lib.bible.R.id.text_setting_title).text == "Morning prayer"
        }
        morning.findViewById<android.widget.CompoundButton>(lib.bible.R.id.switch_setting).performClick()
        // Switching the row unsubscribes category "101".
        assertFalse(DeliveryScheduler.getInstance().isSubscribed("101"))
        settings.finish()
        // The settings result is handed back to the prayer screen by hand through receiveResult,
        // and the delivery text is then read again.
        shadowOf(activity).receiveResult(request, shadowOf(settings).resultCode, null)
        PrayTestSupport.idle()
        assertEquals("Morning prayer", activity.findViewById<android.widget.TextView>(lib.bible.R.id.text_pray_delivery).text.toString())

        val restrict = activity.findViewById<View>(lib.bible.R.id.field_restrict_mode)
        // The restrict panel is visible, and pressing it opens TutorialPermissionActivity.
        assertEquals(View.VISIBLE, restrict.visibility)
        PrayTestSupport.throttledClick(restrict)
        assertEquals(TutorialPermissionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
