/*
 * Robolectric tests, on a 360x800dp screen, drive the recommend-plan flow of the main screen from
 * picking plans to finishing them. Each test starts the main screen through startMainScreen and
 * reads or seeds plans through the RecommendRepository singleton that repository() resolves. The
 * first test picks cards in the book picker's recommend tab and confirms them in a
 * RecommendSelectDialog, then checks the saved plans and the select mode. The second and third
 * tests page through a seeded plan to the congratulations dialog and check how it starts the next
 * plan or shows again after a cancel. The last test checks every plan reading against the shipped
 * Bible database.
 */
package lib.bible.popup

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.bible.R
import lib.bible.idleUntil
import lib.bible.mainFragment
import lib.bible.startMainScreen
import lib.bible.popup.book.DialogRecommendCongratulations
import lib.page.core.BaseApplication2
import lib.page.core.BibleDbHelper
import lib.page.core.ReadingState
import lib.page.core.RecommendRepository
import lib.page.core.RecommendSelectDialog
import lib.page.core.SelectMode
import lib.page.core.UserSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The recommend tab of the book picker and the plan-finished dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class RecommendPlansTest {

    /**
     * The singleton is looked up against the application context, and the !! turns a null instance
     * into an immediate failure.
     */
    private fun repository() = RecommendRepository.getInstance(BaseApplication2.getAppContext())!!

    @Test
    fun pickingPlansAndStartingThemMakesThemTheUsersPlans() {
        val fragment = startMainScreen().mainFragment
        // Counts calls of the picker's recommend listener; the confirm step below waits until it
        // reaches exactly 1.
        var started = 0
        fragment.binding.actionbar.layoutBook.performClick()
        // Lets the fragment transaction that adds the picker run, so findFragmentByTag can see it
        // under the tag "select_book".
        ShadowLooper.idleMainLooper()
        val picker = (fragment.childFragmentManager.findFragmentByTag("select_book") as DialogSelectBook)
            .setRecommendListener { started++ }
        picker.binding.textSelectRecommend.performClick()
        val list = picker.binding.recyclerRecommendImage
        // The recommend cards fill in asynchronously, so the test waits until all five are laid
        // out before indexing them with getChildAt.
        idleUntil { list.childCount == 5 }
        // The argument is a child position in the list, so card(2) is the third card on screen.
        fun card(code: Int) = list.getChildAt(code).findViewById<View>(R.id.layout_recommend_card)
        // With no card selected, the complete button must start out disabled.
        assertFalse(picker.binding.buttonComplete.isEnabled)

        // Two cards are picked, the third one first and then the first one; the saved plans are
        // checked in a fixed order further down.
        listOf(2, 0).forEach { card(it).performClick() }
        ShadowLooper.idleMainLooper()
        assertTrue(picker.binding.buttonComplete.isEnabled)
        // The count text is the format string filled with 2, the number of cards picked above.
        assertEquals(picker.getString(R.string.txt_dialog_choose_title, 2), picker.binding.textChooseCount.text.toString())

        picker.binding.buttonComplete.performClick()
        // The complete button opens a platform dialog rather than a fragment, so it is fetched as
        // the latest dialog.
        val select = ShadowDialog.getLatestDialog() as RecommendSelectDialog
        select.findViewById<View>(R.id.button_done).performClick()
        // Confirming must call the listener once and also remove the picker fragment before the
        // repository is read.
        idleUntil { started == 1 && !picker.isAdded }
        val users = repository().getRecommendUsers()
        assertEquals(listOf("first_steps", "wisdom"), users.map { it.info.code })
        assertTrue(users[0].status.isRunning)
        // Confirming also switches the stored select mode to Recommend.
        assertEquals(SelectMode.Recommend.getValue(), UserSetting.getSelectMode())
    }

    @Test
    fun readingAPlanToItsEndCongratulatesAndGoingOnStartsTheNextOne() {
        val activity = startMainScreen()
        val fragment = activity.mainFragment
        val repo = repository()
        val plans = repo.getCategories()
        // Seeds plans 0, 2 and 4 as the user's plans directly and sets Recommend mode, so
        // jumpRecommend opens the first plan without going through the picker.
        repo.saveRecommendUsers(listOf(plans[0], plans[2], plans[4]))
        UserSetting.setSelectMode(SelectMode.Recommend.getValue())
        fragment.jumpRecommend()
        val titles = mutableListOf(fragment.binding.containerContent.containerMainContent1.textTitle.text.toString())
        // The opening title plus two next presses give the first plan's three readings in order.
        repeat(2) {
            fragment.binding.containerContent.navigator.buttonNext.performClick()
            titles += fragment.binding.containerContent.containerMainContent1.textTitle.text.toString()
        }
        assertEquals(listOf("Genesis 1", "John 1", "Psalms 1"), titles)

        // One more press goes past the last reading and finishes the plan, which adds the
        // congratulations fragment.
        fragment.binding.containerContent.navigator.buttonNext.performClick()
        ShadowLooper.idleMainLooper()
        val dialog = fragment.childFragmentManager.findFragmentByTag("recommend_congratulations") as DialogRecommendCongratulations
        // The dialog lists the two plans that are still waiting, 2 and 4.
        idleUntil { dialog.binding.recyclerSelect.childCount == 2 }
        assertEquals(activity.getString(R.string.txt_recommend_congratulation_sub, plans[0].info.name),
            dialog.binding.textCategory.text.toString())
        assertEquals(activity.getString(R.string.txt_recommend_select_count, 2), dialog.binding.textCount.text.toString())
        val next = dialog.binding.recyclerSelect.getChildAt(0)
        // The first waiting plan, plans[2], is shown already selected.
        assertTrue(next.isSelected)
        assertEquals(plans[2].info.name, next.findViewById<TextView>(R.id.text_recommend_name).text.toString())

        // Closing the dialog starts the selected plan: plan 2 runs, plan 0 gets one badge and the
        // reading state moves to plan 2's first book.
        dialog.binding.fieldClose.performClick()
        idleUntil { !dialog.isAdded }
        val now = repo.getCategories()
        assertTrue(now[2].status.isRunning)
        assertEquals(1, now[0].status.badgeCount)
        assertEquals(now[2].readings[0].book, ReadingState.book)
        assertEquals("Genesis 3", fragment.binding.containerContent.containerMainContent1.textTitle.text.toString())
    }

    @Test
    fun theCongratulationsClosedByBackShowsAgainForTheNextPlan() {
        val fragment = startMainScreen().mainFragment
        // Calls showPlanFinished directly, without finishing a plan first.
        fragment.showPlanFinished()
        ShadowLooper.idleMainLooper()
        // A cancel stands for dismissing without a button; the test checks that this does not
        // leave a stale fragment under the tag.
        val first = fragment.childFragmentManager.findFragmentByTag("recommend_congratulations")!!
        (first as DialogRecommendCongratulations).dialog!!.cancel() // a back press or a touch outside
        ShadowLooper.idleMainLooper()
        fragment.showPlanFinished()
        ShadowLooper.idleMainLooper()
        // A reference check against the first instance proves that a fresh fragment was added
        // rather than the cancelled one being kept.
        assertTrue(fragment.childFragmentManager.findFragmentByTag("recommend_congratulations") !== first)
    }

    @Test
    fun everyPlanReadingIsAChapterOfTheShippedBible() {
        // Opens the bundled database file at version 1 and asserts that every reading of every
        // category returns verses; the failure message names the book and chapter.
        val bible = BibleDbHelper("bible_1077.db", 1)
        repository().getCategories().flatMap { it.readings }.forEach {
            assertTrue("${it.book} ${it.chapter}", bible.getChapterVerses(it.book, it.chapter).isNotEmpty())
        }
    }
}
