package lib.bible.userdelivery

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import lib.bible.R
import lib.bible.userdelivery.MemoTestSupport.app
import lib.bible.userdelivery.MemoTestSupport.boxIntent
import lib.bible.userdelivery.MemoTestSupport.idle
import lib.bible.userdelivery.MemoTestSupport.open
import lib.bible.userdelivery.MemoTestSupport.openNext
import lib.bible.userdelivery.MemoTestSupport.repo
import lib.bible.userdelivery.MemoTestSupport.returnResult
import lib.page.core.PrefUtil
import lib.page.core.user.UserSort
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSettings

/** The rules the memo jobs rest on: due items, sort orders, next delivery time, a todo's check, back, removal and the list's folded sections. */
@RunWith(RobolectricTestRunner::class)
class MemoRulesTest {
    @Before
    fun grantOverlay() = ShadowSettings.setCanDrawOverlays(true)

    @Test
    fun dueItemsAreTheContinuingOnesOfTheTypeUpToTheMaximum() {
        val repo = repo()
        // Four continuing prayers, one finished prayer and one note make up the store.
        repeat(4) { repo.addItem("pray", "p$it") }
        repo.updateItem(repo.addItem("pray", "done").copy(isContinue = false))
        repo.addItem("note", "n")
        // getDeliveryItems caps at the maximum: 3 of the 4 continuing prayers for max 3, and all 4
        // for max 10. The finished prayer and the note never count.
        val due = repo.getDeliveryItems("pray", 3)
        assertEquals(3, due.size)
        assertTrue(due.all { it.type == "pray" && it.isContinue })
        assertEquals(4, repo.getDeliveryItems("pray", 10).size)
    }

    @Test
    fun sortOrdersGoByWritingTime() {
        val repo = repo()
        repo.addItem("wish", "b", now = 2_000)
        repo.addItem("wish", "a", now = 1_000)
        repo.updateItem(repo.addItem("wish", "c", now = 3_000).copy(isContinue = false))
        // DESC orders by writing time 3000, 2000, 1000; ASC reverses it; false drops the finished
        // "c".
        assertEquals(listOf("c", "b", "a"), repo.getItems("wish", true, UserSort.SortOrder.DESC).map { it.content })
        assertEquals(listOf("a", "b", "c"), repo.getItems("wish", true, UserSort.SortOrder.ASC).map { it.content })
        assertEquals(listOf("a", "b"), repo.getItems("wish", false, UserSort.SortOrder.ASC).map { it.content })
    }

    @Test
    fun nextDeliveryTimeIsStoredOnlyForADelivery() {
        PrefUtil.putLong(MyMemoDeliverySettingActivity.KEY_NOTE_INTERVAL, 2 * MyMemoDeliverySettingActivity.ONE_HOUR)
        val before = System.currentTimeMillis()
        open(MemoDeliveryActivity::class.java, boxIntent("note")).binding.btnPrayCheck.performClick()
        val next = PrefUtil.getLong(MyMemoDeliverySettingActivity.KEY_NOTE_NEXT_TIME, 0)
        // The range brackets the click: it runs from the time just before it plus two hours to the
        // time just after it plus two hours.
        assertTrue(next in before + 2 * MyMemoDeliverySettingActivity.ONE_HOUR..System.currentTimeMillis() + 2 * MyMemoDeliverySettingActivity.ONE_HOUR)

        // Opened by the user (no box, no delivery): the ad stand-in closes at once, nothing is scheduled.
        val memo = open(MemoDeliveryActivity::class.java, Intent(app, MemoDeliveryActivity::class.java).putExtra("type", "wish"))
        memo.binding.btnPrayCheck.performClick()
        assertTrue(memo.isFinishing)
        // The default 0 is read back, so no next time was stored for "wish".
        assertEquals(0L, PrefUtil.getLong(MyMemoDeliverySettingActivity.KEY_WISH_NEXT_TIME, 0))
    }

    @Test
    fun aTodoTapChecksItDoneAndKeepsItOnScreen() {
        val item = repo().addItem("todo", "Buy bread")
        val memo = open(MemoDeliveryActivity::class.java, boxIntent("todo"))
        val card = memo.binding.rcView.findViewHolderForAdapterPosition(0)!!.itemView
        card.performClick()
        assertTrue(card.findViewById<CheckBox>(R.id.img_show).isChecked)
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.img_delivery_done).visibility)
        assertFalse(repo().getItem(item.id)!!.isContinue)
        assertEquals(1, memo.binding.rcView.adapter!!.itemCount)
    }

    @Test
    fun backReloadsTheShownTypeAndTheContinueHeaderFolds() {
        val repo = repo()
        val note = repo.addItem("note", "n1")
        repo.addItem("note", "n2")
        repo.addItem("pray", "p1")
        // The screen gets a stored note under "user_content" instead of a type, so the shown type
        // comes from that item.
        val memo = open(MemoDeliveryActivity::class.java, Intent(app, MemoDeliveryActivity::class.java).putExtra("user_content", note))
        memo.binding.btnShowList.performClick()
        idle()
        // Each tap on the continue header toggles the list between gone and visible.
        memo.binding.fieldExpandContinue.performClick()
        assertEquals(View.GONE, memo.binding.rcView.visibility)
        memo.binding.fieldExpandContinue.performClick()
        assertEquals(View.VISIBLE, memo.binding.rcView.visibility)

        memo.binding.btnBack.performClick()
        // Back reloads only the type taken from the note: both notes, without the prayer.
        assertEquals(setOf("note"), memo.viewModel.userItem.value!!.map { it.type }.toSet())
        assertEquals(2, memo.viewModel.userItem.value!!.size)
    }

    @Test
    fun removingInTheEditorEmptiesTheDeliveryAndTheSampleShows() {
        repo().addItem("pray", "Only one")
        val memo = open(MemoDeliveryActivity::class.java, boxIntent("pray"))
        memo.binding.rcView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img_edit).performClick()
        idle()
        val (edit, request) = openNext(memo, UserEditActivity::class.java)
        // Deleting the only prayer in the editor leaves the delivery screen with its empty view
        // and the store with no prayers.
        edit.findViewById<View>(R.id.btn_delete).performClick()
        returnResult(edit, request, memo)
        assertEquals(View.VISIBLE, memo.binding.fieldEmptyItem.root.visibility)
        assertTrue(repo().getItems("pray", true, UserSort.SortOrder.ASC).isEmpty())
    }

    @Test
    fun theListKeepsAFoldedSection() {
        repo().addItem("wish", "w")
        // The list screen takes its type under "Delivery_Type", not "type".
        val intent = Intent(app, UserListActivity::class.java).putExtra("Delivery_Type", "wish")
        open(UserListActivity::class.java, intent).binding.fieldExpandDone.performClick()
        // A new instance still has the done section folded, so the fold is kept outside the
        // activity instance.
        val again = open(UserListActivity::class.java, intent)
        assertEquals(View.GONE, again.binding.rcDoneView.visibility)
        assertEquals(View.VISIBLE, again.binding.rcView.visibility)
    }
}
