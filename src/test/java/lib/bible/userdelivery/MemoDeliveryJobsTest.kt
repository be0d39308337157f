/*
 * Drives the memo delivery screens from start to end under Robolectric. Each test seeds a
 * UserContentRepository and opens MemoDeliveryActivity, either through the main screen's memo box
 * or directly with the box intent. It then follows each screen started for a result (editor, list,
 * settings) with openNext and returnResult. The order matters: openNext only finds a screen after
 * the click that started it, and returnResult checks that the child is already finishing. The
 * repository and PrefUtil carry state between screens, and the assertions read them back after
 * each step.
 */
package lib.bible.userdelivery

import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import lib.bible.R
import lib.bible.idleUntil
import lib.bible.mainFragment
import lib.bible.startMainScreen
import lib.bible.userdelivery.MemoTestSupport.boxIntent
import lib.bible.userdelivery.MemoTestSupport.idle
import lib.bible.userdelivery.MemoTestSupport.open
import lib.bible.userdelivery.MemoTestSupport.openNext
import lib.bible.userdelivery.MemoTestSupport.repo
import lib.bible.userdelivery.MemoTestSupport.returnResult
import lib.page.core.DeliveryBoxItem
import lib.page.core.PrefUtil
import lib.page.core.user.UserSort
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

/** The memo jobs: from a memo box of the main screen, or from the intent such a box sends. */
@RunWith(RobolectricTestRunner::class)
class MemoDeliveryJobsTest {
    /**
     * Runs before each test, so any canDrawOverlays check in the screens under test reads as
     * granted.
     */
    @Before
    fun grantOverlay() = ShadowSettings.setCanDrawOverlays(true)

    /**
     * Gets the row view at an adapter position of the delivery list; the !! fails the test if that
     * holder is not bound yet.
     */
    private fun card(activity: MemoDeliveryActivity, position: Int): View =
        activity.binding.rcView.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun deliverFromTheMainScreensMemoBoxCountsAHeartAndTheCheckClosesTheBox() {
        val repo = repo()
        repo.addItem("pray", "Peace for my home")
        repo.addItem("pray", "Courage at work")
        // The third prayer is stored as finished (isContinue false), so with the note of another
        // type only two prayers stay due.
        repo.updateItem(repo.addItem("pray", "Answered one").copy(isContinue = false))
        repo.addItem("note", "A note")
        PrefUtil.putBoolean("USER_CLICK_DELIVERY_BOX", true)

        val main = startMainScreen()
        val boxes = main.mainFragment.let { fragment ->
            idleUntil { fragment.viewModel.boxFlow.value.any(::isPrayMemo) }
            val index = fragment.viewModel.boxFlow.value.indexOfFirst(::isPrayMemo)
            // Passing false pages without animation, so the pager is on the box at once.
            fragment.delivery_pager.setCurrentItem(index, false)
            Thread.sleep(550) // itemClick takes one click per half second
            fragment.viewModel.itemClick(fragment.viewModel.boxFlow.value[index].box) // the card's tap
            // The flow itself is kept rather than its current value, so the last assertion sees
            // the boxes after the memo screen returns.
            fragment.viewModel.boxFlow
        }
        // Waits for the item click to start a screen for a result; openNext then checks that the
        // started class is MemoDeliveryActivity.
        idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val (memo, request) = openNext(main, MemoDeliveryActivity::class.java)
        assertEquals("My prayers", memo.binding.textTitle.text.toString())
        // Two rows: the two continuing prayers, without the finished one or the note.
        assertEquals(2, memo.binding.rcView.adapter!!.itemCount)

        val first = memo.viewModel.userItem.value!![0]
        // One tap on a new prayer leaves both the card's counter and the stored heartCount at 1.
        card(memo, 0).performClick()
        assertEquals("1", card(memo, 0).findViewById<TextView>(R.id.text_count).text.toString())
        assertEquals(1, repo.getItem(first.id)!!.heartCount)

        // Taken before the check, this bounds the stored next time from below: it must be at least
        // this moment plus DEFAULT_PRAY_INTERVAL.
        val before = System.currentTimeMillis()
        memo.binding.btnPrayCheck.performClick()
        assertTrue(shadowOf(memo).resultIntent.getBooleanExtra("delivery_done", false))
        val next = PrefUtil.getLong(MyMemoDeliverySettingActivity.KEY_PRAY_NEXT_TIME, 0)
        assertTrue(next >= before + MyMemoDeliverySettingActivity.DEFAULT_PRAY_INTERVAL)
        // After the delivery_done result is handed back, the main screen drops the pray memo box
        // from its flow.
        returnResult(memo, request, main)
        assertFalse(boxes.value.any(::isPrayMemo))
    }

    /**
     * Matches a memo-type box with code "pray"; it is used both to find the box and to check that
     * it is gone.
     */
    private fun isPrayMemo(item: DeliveryBoxItem) = item.type == DeliveryBoxItem.typeMemo && item.code == "pray"

    @Test
    fun addAndEditGoThroughTheEditorAndShowInTheList() {
        // Opened directly with the box intent for "wish"; nothing of that type is stored in this
        // test, so the empty view shows.
        val memo = open(MemoDeliveryActivity::class.java, boxIntent("wish"))
        assertEquals(View.VISIBLE, memo.binding.fieldEmptyItem.root.visibility)

        memo.binding.btnAdd.performClick()
        val (add, addRequest) = openNext(memo, UserEditActivity::class.java)
        add.findViewById<EditText>(R.id.edit_content).setText("See the sea")
        add.findViewById<View>(R.id.btn_save).performClick()
        // Saving finishes the editor; handing its result back makes the list show the new item and
        // hide the empty view.
        returnResult(add, addRequest, memo)
        assertEquals(listOf("See the sea"), memo.viewModel.userItem.value!!.map { it.content })
        assertEquals(View.GONE, memo.binding.fieldEmptyItem.root.visibility)

        card(memo, 0).findViewById<View>(R.id.img_edit).performClick()
        // Lets the click's work run, so the editor's start is recorded before openNext looks for
        // it.
        idle()
        val (edit, editRequest) = openNext(memo, UserEditActivity::class.java)
        edit.findViewById<EditText>(R.id.edit_content).setText("See the sea in June")
        edit.findViewById<View>(R.id.btn_save).performClick()
        returnResult(edit, editRequest, memo)
        // The row text changes after the result arrives, so the check waits on it instead of
        // asserting at once.
        idleUntil { card(memo, 0).findViewById<TextView>(R.id.text_content).text.toString() == "See the sea in June" }
        // A single stored item with the new text shows that the edit replaced the item rather than
        // adding one.
        assertEquals(listOf("See the sea in June"), repo().getItems("wish", true, UserSort.SortOrder.DESC).map { it.content })
    }

    @Test
    fun listShowsAllSortedAndTheListScreenSortsAndDeletesAll() {
        val repo = repo()
        repo.addItem("todo", "old", now = 1_000)
        repo.addItem("todo", "new", now = 3_000)
        // The writing times 1000, 3000 and 2000 fix the order; "done" is finished, so it belongs
        // to the done list.
        repo.updateItem(repo.addItem("todo", "done", now = 2_000).copy(isContinue = false))

        val memo = open(MemoDeliveryActivity::class.java, boxIntent("todo"))
        memo.binding.btnShowList.performClick()
        // Continuing items come newest first: "new" (3000) before "old" (1000).
        idleUntil { memo.adapter.currentList.map { it.content } == listOf("new", "old") }
        idleUntil { memo.doneAdapter.currentList.map { it.content } == listOf("done") }
        assertEquals(View.VISIBLE, memo.binding.fieldEdit.visibility)

        memo.binding.fieldEdit.performClick()
        val (list, request) = openNext(memo, UserListActivity::class.java)
        idleUntil { list.adapter.currentList.map { it.content } == listOf("new", "old") }
        // Spinner position 1 switches to oldest first; idle lets the selection listener run before
        // waiting on the list.
        list.binding.spinnerUser.setSelection(1)
        idle()
        idleUntil { list.adapter.currentList.map { it.content } == listOf("old", "new") }

        // The delivery screen's list reads the order the list screen stored.
        memo.binding.btnBack.performClick()
        memo.binding.btnShowList.performClick()
        idle()
        // "old" before "new": the ascending order the list screen stored.
        idleUntil { memo.adapter.currentList.map { it.content } == listOf("old", "new") }

        list.binding.btnDelete.performClick()
        // Deleting all asks for confirmation first; the dialog's done button confirms.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_done).performClick()
        idle()
        assertEquals(View.VISIBLE, list.binding.fieldNoItem.visibility)
        assertTrue(repo.getItems("todo", true, UserSort.SortOrder.ASC).isEmpty())

        // closed, the list screen leaves the delivery screen showing what is stored
        list.binding.btnCancel.performClick()
        returnResult(list, request, memo)
        // Both the continuing and done lists empty after the result, matching the now empty store.
        idleUntil { memo.adapter.currentList.isEmpty() && memo.doneAdapter.currentList.isEmpty() }
    }

    @Test
    fun settingsStoreTheIntervalThatTheDeliveryShows() {
        // The controller is kept, so the activity's lifecycle can be driven by hand around the
        // settings screen.
        val controller = Robolectric.buildActivity(MemoDeliveryActivity::class.java, boxIntent("todo")).setup()
        val memo = controller.get()
        assertEquals("Every 12 hours", memo.binding.textUserDelivery.text.toString())

        memo.binding.btnDeliverySetting.performClick()
        // Pausing and stopping here lets the later start and resume be the step that shows the new
        // interval.
        controller.pause().stop()
        val (setting, request) = openNext(memo, MyMemoDeliverySettingActivity::class.java)
        setting.findViewById<View>(R.id.field_todo_interval).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val picker = dialog.findViewById<NumberPicker>(R.id.number_picker)
        // With the 12-hour value in place, the picker opens at 14; picking 1 stores 15 × 60,000 =
        // 900,000 ms.
        assertEquals(14, picker.value)
        picker.value = 1
        dialog.findViewById<View>(R.id.button_ok).performClick()
        assertEquals(15 * 60_000L, PrefUtil.getLong(MyMemoDeliverySettingActivity.KEY_TODO_INTERVAL, 0))
        setting.findViewById<View>(R.id.btn_close).performClick()

        returnResult(setting, request, memo)
        controller.start().resume()
        // After start and resume the delivery screen shows the stored 15-minute interval.
        assertEquals("Every 15 minutes", memo.binding.textUserDelivery.text.toString())
    }
}
