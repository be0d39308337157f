/*
 * Robolectric tests of the delivery box pager on the main screen. Each test starts MainActivity
 * through startMainScreen and then waits with idleUntil, because the boxes reach the view model's
 * boxFlow asynchronously. It then drives the view model or the fragment directly and checks the
 * box list, the "index/total" page labels, the activities started for a result, and the
 * preferences that closing a box writes. The @Before step puts the user past both tutorials, so
 * the pager takes taps at once and no spotlight intercepts them.
 */
package lib.bible

import android.app.Activity
import android.content.Intent
import android.view.View
import lib.bible.pray.PrayActivity
import lib.bible.pray.PraySettingActivity
import lib.bible.userdelivery.MemoDeliveryActivity
import lib.bible.userdelivery.MyMemoDeliverySettingActivity
import lib.page.core.BoxVisibility
import lib.page.core.ContentDatabase
import lib.page.core.DeliveryBox
import lib.page.core.DeliveryScheduler
import lib.page.core.PrayCategoryRepository
import lib.page.core.PrefUtil
import lib.page.core.weather.DialogWeatherSettingCore
import lib.page.core.weather.WeatherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/**
 * The counts below follow the content the test build ships, read through PrayCategoryRepository
 * and ContentDatabase, so no number of boxes is fixed in the test itself.
 */
@RunWith(RobolectricTestRunner::class)
class DeliveryBoxTest {
    /**
     * JUnit runs this before each test body, so both flags are stored before any startMainScreen
     * call builds the activity.
     */
    @Before
    fun returningUser() {
        // past the book hint and the first box tap (the tutorials have their own tests)
        PrefUtil.putBoolean("IS_CLICK_BOOK", true)
        PrefUtil.putBoolean("USER_CLICK_DELIVERY_BOX", true)
    }

    /**
     * Returns the activity and its main fragment only once boxFlow holds at least one box, so
     * callers can index into the list right away.
     */
    private fun startWithBoxes(): Pair<MainActivity, MainFragment> {
        val activity = startMainScreen()
        val fragment = activity.mainFragment
        idleUntil { fragment.viewModel.boxFlow.value.isNotEmpty() }
        return activity to fragment
    }

    /**
     * The page labels in list order, such as "1/8" for the first of eight boxes.
     */
    private fun MainFragment.pages() = viewModel.boxFlow.value.map { it.box.pageNumber }

    @Test
    fun dueBoxesShowInThePagerWithTheirPageNumbers() {
        val (_, fragment) = startWithBoxes()
        val boxes = fragment.viewModel.boxFlow.value.map { it.box }
        // One box per pray category is expected, so the expected count below grows with the
        // category list.
        val categories = PrayCategoryRepository.getInstance().prayCategory.size

        assertEquals(categories + 4 + 1, boxes.size)
        // Category "300" is one of the two content boxes that QuranModeTest sees under the Arabic
        // locale, and it must not appear here.
        assertFalse(boxes.any { it.category == "300" })
        // Memo boxes come in this fixed order, one per memo type.
        assertEquals(listOf("pray", "todo", "note", "wish"), boxes.filter { it.type == DeliveryBox.TYPE_MEMO }.map { it.category })
        // Labels are 1-based and carry the total, so the first of 8 boxes reads "1/8".
        assertEquals("1/${boxes.size}", boxes[0].pageNumber)
        assertEquals(View.VISIBLE, fragment.field_pager.visibility)
        assertEquals(View.GONE, fragment.field_loading.visibility)
        // The adapter is built from the same list as boxFlow, so the two counts agree.
        assertEquals(boxes.size, fragment.delivery_pager.adapter!!.itemCount)
    }

    @Test
    fun tappingABoxOpensItsScreenAndADoneResultRemovesIt() {
        val (activity, fragment) = startWithBoxes()
        val count = fragment.viewModel.boxFlow.value.size
        val first = fragment.viewModel.boxFlow.value[0]

        // The sleep runs on the real clock. The 50 ms above the half second is a margin, so this
        // first click is not swallowed.
        Thread.sleep(550) // itemClick takes one click per half second
        fragment.viewModel.itemClick(first.box)
        // itemClick starts the screen asynchronously, so the test peeks without consuming until an
        // intent shows up, then takes it on the next line.
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PrayActivity::class.java.name, started.intent.component!!.className)
        assertEquals(first.box.category, started.intent.getStringExtra("category_code"))
        // from_box marks the start as coming from the box pager, which is what lets a done result
        // remove the box.
        assertTrue(started.intent.getBooleanExtra("from_box", false))

        // Replays the result that a box screen sends on finish, in the same shape as
        // WeatherActivity.finish: RESULT_OK with delivery_done set to true.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("delivery_done", true))
        // Removal goes through the view model asynchronously. With 8 boxes the list drops to 7,
        // and the first label becomes "1/7".
        idleUntil { fragment.viewModel.boxFlow.value.size == count - 1 }
        assertEquals("1/${count - 1}", fragment.pages()[0])

        // a memo box opens the memo delivery of its type, the weather box the weather screen
        fragment.startDeliveryBox(DeliveryBox(DeliveryBox.TYPE_MEMO, "todo", null, "todo"))
        // startDeliveryBox starts the screen synchronously, so no idleUntil is needed before
        // taking the intent.
        val memo = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MemoDeliveryActivity::class.java.name, memo.component!!.className)
        // The memo type travels as the "type" extra, so one memo screen serves every memo type.
        assertEquals("todo", memo.getStringExtra("type"))
        fragment.startDeliveryBox(DeliveryBox(DeliveryBox.TYPE_WEATHER, "weather", null, "weather"))
        assertEquals(WeatherActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun closingABoxSchedulesItsNextTimeAndRenumbersTheRest() {
        // Closing differs from a done result: it removes the box and also stores the time that box
        // type is next due.
        val (_, fragment) = startWithBoxes()
        val items = fragment.viewModel.boxFlow.value
        val content = items.first { it.box.type == DeliveryBox.TYPE_CONTENT }
        val memo = items.first { it.box.type == DeliveryBox.TYPE_MEMO && it.box.category == "note" }
        val weather = items.first { it.box.type == DeliveryBox.TYPE_WEATHER }
        // Taken before any close, as the lower bound for each stored next time.
        val before = System.currentTimeMillis()

        // The three closes are queued back to back, and the single wait below covers all three
        // removals.
        fragment.viewModel.clickClose(content)
        fragment.viewModel.clickClose(memo)
        fragment.viewModel.clickClose(weather)
        idleUntil { fragment.viewModel.boxFlow.value.size == items.size - 3 }

        // The content category is no longer due at the current time, once its box has been closed.
        assertFalse(DeliveryScheduler.getInstance().isDue(content.box.category, System.currentTimeMillis()))
        assertTrue(PrefUtil.getLong(MyMemoDeliverySettingActivity.KEY_NOTE_NEXT_TIME, 0) >= before + MyMemoDeliverySettingActivity.DEFAULT_NOTE_INTERVAL)
        // no weather time stored: tomorrow at the default time
        val arrive = Calendar.getInstance().apply { timeInMillis = PrefUtil.getLong(DialogWeatherSettingCore.WEATHER_DELIVERY_ARRIVE_TIME, 0) }
        // 8 is the default delivery hour that the test expects when WEATHER_DELIVERY_INTERVAL_TIME
        // holds no time.
        assertEquals(8, arrive.get(Calendar.HOUR_OF_DAY))
        // The arrival lies in the future, so the weather box is not due again straight away.
        assertTrue(arrive.timeInMillis > before)
        // The labels after the closes run from 1 to the new total: from 8 boxes, "1/5" through
        // "5/5".
        assertEquals((1..items.size - 3).map { "$it/${items.size - 3}" }, fragment.pages())
    }

    @Test
    fun nextAndPrevMoveThePager() {
        val (_, fragment) = startWithBoxes()
        val boxes = fragment.viewModel.boxFlow.value.map { it.box }

        // clickNext takes the box being shown and moves the pager one page past it.
        fragment.viewModel.clickNext(boxes[0])
        idleUntil { fragment.delivery_pager.currentItem == 1 }
        fragment.viewModel.clickPrev(boxes[1])
        idleUntil { fragment.delivery_pager.currentItem == 0 }
        // Next on the last box still ends at the last index, never one past it.
        fragment.viewModel.clickNext(boxes.last())
        idleUntil { fragment.viewModel.pageIndex.value == boxes.size - 1 }
    }

    /**
     * Each setup step below removes one source of boxes, so the first load finds the list empty.
     */
    @Test
    fun withNoBoxTheSettingsBannerShowsOnceAndOpensTheSettings() {
        PrefUtil.putBoolean(BoxVisibility.HIDDEN_KEY, false)
        // Unsubscribes every category that has an explanation, so no content box is due.
        ContentDatabase.instanceForLanguage!!.getCategoriesWithExplanation().forEach {
            DeliveryScheduler.getInstance().setSubscribed(it.code.toString(), false)
        }
        // One hour ahead. Every memo attempt and the weather arrival are moved there, so none of
        // them is due at the start.
        val later = System.currentTimeMillis() + 3_600_000
        listOf("pray", "todo", "note", "wish").forEach { PrefUtil.putLong("${it}_delivery_attempt", later) }
        PrefUtil.putLong(DialogWeatherSettingCore.WEATHER_DELIVERY_ARRIVE_TIME, later)
        val activity = startMainScreen()
        val fragment = activity.mainFragment
        // The banner is the fragment's view when no box is due, and it appears once loading ends.
        idleUntil { fragment.field_new_tutorial.visibility == View.VISIBLE }

        fragment.field_new_tutorial.performClick()
        assertEquals(PraySettingActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
        assertEquals(View.GONE, fragment.field_new_tutorial.visibility)
        // The stored flag keeps the banner from coming back on later starts.
        assertTrue(PrefUtil.getBoolean(PrayActivity.settingBannerKey, false))
    }

    @Test
    fun theDeliveryTooltipShowsUntilItIsSeen() {
        // A fresh start with no tooltip flag stored, so the tooltip is visible.
        val fragment = startMainScreen().mainFragment
        assertEquals(View.VISIBLE, fragment.binding.fieldTooltip.visibility)
        fragment.binding.textTooltipNext.performClick()
        assertEquals(View.GONE, fragment.binding.fieldTooltip.visibility)
        // Tapping Next both hides the tooltip and stores tooltipShownKey, so it stays hidden after
        // that.
        assertTrue(PrefUtil.getBoolean(PrayActivity.tooltipShownKey, false))
    }

    @Test
    fun theSettingsButtonThatTheTooltipPointsAtPutsItAway() {
        val activity = startMainScreen()
        activity.mainFragment.binding.actionbar.buttonSetting.performClick()
        assertEquals(PraySettingActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
        assertEquals(View.GONE, activity.mainFragment.binding.fieldTooltip.visibility)
        // A second start builds a new activity and fragment, and the tooltip is still gone, so the
        // dismissal was stored and not only hidden in the view.
        assertEquals(View.GONE, startMainScreen().mainFragment.binding.fieldTooltip.visibility)
    }

    @Test
    fun removingATypeRenumbersAndAnEmptyListBringsTheBanner() {
        val (_, fragment) = startWithBoxes()
        // Removing these three types leaves exactly the four memo boxes.
        listOf(DeliveryBox.TYPE_CONTENT, DeliveryBox.TYPE_GENERAL, DeliveryBox.TYPE_WEATHER).forEach { fragment.viewModel.removeByType(it) }
        idleUntil { fragment.viewModel.boxFlow.value.size == 4 }
        // The remaining boxes are renumbered against the new total of 4.
        assertEquals(listOf("1/4", "2/4", "3/4", "4/4"), fragment.pages())
        fragment.viewModel.removeByType(DeliveryBox.TYPE_MEMO)
        // Once the last type is removed the list is empty, and isBanner turns true in place of the
        // pager.
        idleUntil { fragment.viewModel.isBanner.value }
    }
}
