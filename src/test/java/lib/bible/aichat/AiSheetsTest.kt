/*
 * Robolectric tests drive the AI verse sheet, the AI job sheet and the AI chat screen from the
 * main screen's activity, and each test starts that screen first. A sheet is opened either by
 * tapping a main-screen view or by calling newInstance and showing it under the same tag,
 * "ai_verse" or "ai_job", that the tests look it up by. After each tap, idle() drains the main
 * looper, and idleUntil polls for state that settles later. The hand-off to the chat is checked
 * through the intent the activity records as started, with its "isAnswer" and "mCurrentItemList"
 * extras.
 */
package lib.bible.aichat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import lib.bible.R
import lib.bible.idleUntil
import lib.bible.mainFragment
import lib.bible.startMainScreen
import lib.bible.aichat.ui.dialog.AiJobBottomFragment
import lib.bible.aichat.ui.dialog.AiVerseBottomFragment
import lib.bible.data.BookItem
import lib.page.core.AppSettingsHolder
import lib.page.core.BibleDbHelper
import lib.page.core.PrefUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The AI verse and job sheets, shown on the main screen's activity, and the AI chat screen. */
@RunWith(RobolectricTestRunner::class)
class AiSheetsTest {
    /**
     * Runs every task queued on the main looper, so UI work posted by a tap has finished before
     * the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the first three verses of book 1, chapter 1 from the selected Bible database. The
     * non-null assertion fails the test at once if no database name is set.
     */
    private fun verses(): List<BookItem> =
        BibleDbHelper(AppSettingsHolder.getBibleSettings().getSelectedDbName()!!, 1).getChapterVerses(1, 1).take(3)

    @Test
    fun theVerseSheetSendsTheCheckedVersesToTheChatAfterTheAd() {
        val activity = startMainScreen()
        val verses = verses()
        // a long press on the main screen's text opens the sheet with the chapter's verses
        activity.mainFragment.binding.containerContent.containerMainContent1.textContent.performLongClick()
        idle()
        // Finds the sheet opened by the long press through the tag it was added under. The cast
        // fails the test if another kind of fragment holds that tag.
        val opened = activity.supportFragmentManager.findFragmentByTag("ai_verse") as AiVerseBottomFragment
        val count = activity.mainFragment.primaryContentSub.chapter.items.size
        // The send label holds the number of checked verses in parentheses. When the sheet is
        // opened from the main screen, that number equals every item of the shown chapter, so all
        // of them start checked.
        assertEquals(activity.getString(R.string.main_ai_btn) + " ($count)", opened.binding.textSend.text.toString())
        opened.dismiss()

        // Builds a fresh sheet from three verses. Tapping each of its three rows unchecks it, so
        // the label reaches (0).
        val sheet = AiVerseBottomFragment.newInstance(verses)
        sheet.show(activity.supportFragmentManager, "ai_verse")
        idle()
        val list = sheet.binding.recycler
        (0 until 3).forEach { list.getChildAt(it).performClick(); idle() }
        idleUntil { sheet.binding.textSend.text.toString() == activity.getString(R.string.main_ai_btn) + " (0)" }
        Thread.sleep(600) // the send button takes one tap per half second
        // With nothing checked, send shows the empty-selection toast and starts no activity.
        sheet.binding.btnEnter.performClick()
        assertEquals(activity.getString(R.string.main_ai_verse_empty), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        // Re-checking only the second row makes it the single verse that is sent.
        list.getChildAt(1).performClick()
        idleUntil { list.getChildAt(1).findViewById<CheckBox>(R.id.check_verse).isChecked }
        Thread.sleep(600) // the send button takes one tap per half second
        sheet.binding.btnEnter.performClick()
        idle()
        // The chat must be started with isAnswer true and a list holding exactly verses[1], and
        // the sheet must be removed afterwards.
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(AiChatActivity::class.java.name, chat.component!!.className)
        assertTrue(chat.getBooleanExtra("isAnswer", false))
        assertEquals(listOf(verses[1]), chat.getParcelableArrayListExtra("mCurrentItemList", BookItem::class.java))
        assertFalse(sheet.isAdded)
    }

    @Test
    fun theJobSheetSavesAPresetJobOrATypedOneButNotAnEmptyOne() {
        val activity = startMainScreen()
        val picked = ArrayList<String>()
        // the main screen's AI intro opens the job sheet; the pick opens the chat after the ad
        activity.mainFragment.binding.containerContent.introMsgAi!!.performClick()
        idle()
        // Tapping the student field saves that job's label under USER_JOB, opens the chat and
        // closes the sheet.
        var sheet = activity.supportFragmentManager.findFragmentByTag("ai_job") as AiJobBottomFragment
        sheet.binding.fieldStudent.performClick()
        idle()
        assertEquals(AiChatActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(activity.getString(R.string.job_student), PrefUtil.getString(AiChatActivity.USER_JOB, ""))
        assertFalse(sheet.isAdded)

        // Builds the sheet again with a callback that records each saved job. With the student job
        // saved by the step above, the new sheet shows that field as selected.
        sheet = AiJobBottomFragment.newInstance { picked.add(it) }
        sheet.show(activity.supportFragmentManager, "ai_job")
        idle()
        assertTrue(sheet.binding.fieldStudent.isSelected)
        // The first tap on the self-edit field only reveals the text box: the sheet stays open and
        // the callback is not called.
        sheet.binding.fieldSelfEdit.performClick()
        idle()
        assertEquals(View.VISIBLE, sheet.binding.editSelfEdit.visibility)
        assertTrue(sheet.isAdded)
        assertTrue(picked.isEmpty())
        // Once text is typed, a second tap on the same field passes it to the callback, saves it
        // under USER_JOB and closes the sheet.
        sheet.binding.editSelfEdit.setText("Nurse")
        sheet.binding.fieldSelfEdit.performClick()
        idle()
        assertEquals(listOf("Nurse"), picked)
        assertEquals("Nurse", PrefUtil.getString(AiChatActivity.USER_JOB, ""))
        assertFalse(sheet.isAdded)
    }

    @Test
    fun theJobSheetComesBackWhenTheScreenIsRecreated() {
        lib.bible.grantDeliveryPermissions()
        // Builds MainActivity directly, after grantDeliveryPermissions, rather than through
        // startMainScreen.
        val main = Robolectric.buildActivity(lib.bible.MainActivity::class.java).setup()
        idle()
        main.get().mainFragment.binding.containerContent.introMsgAi!!.performClick()
        idle()
        // Recreating the activity rebuilds its fragments. The job sheet must be found again under
        // its tag, and its student field must still save the job.
        main.recreate()
        idle()
        val sheet = main.get().supportFragmentManager.findFragmentByTag("ai_job") as AiJobBottomFragment
        sheet.binding.fieldStudent.performClick()
        idle()
        assertEquals(main.get().getString(R.string.job_student), PrefUtil.getString(AiChatActivity.USER_JOB, ""))
    }

    @Test
    fun theChatScreenShowsTheVersesAndTheSavedJob() {
        startMainScreen()
        // The job is saved before the chat screen is built, so the job line can show it as soon as
        // the screen is created.
        PrefUtil.putString(AiChatActivity.USER_JOB, "Teacher")
        val verses = verses()
        // Starts the chat directly with the same two extras the verse sheet sends.
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), AiChatActivity::class.java)
            .putExtra("isAnswer", true)
            .putParcelableArrayListExtra("mCurrentItemList", ArrayList(verses))
        val chat = Robolectric.buildActivity(AiChatActivity::class.java, intent).setup().get()
        assertEquals(chat.getString(R.string.ai_chat_job, "Teacher"), chat.findViewById<TextView>(R.id.text_ai_job).text.toString())
        val shown = chat.findViewById<TextView>(R.id.text_ai_verses).text.toString()
        // Each verse's content must appear in the verse text. On failure, the shown text is used
        // as the assertion message.
        verses.forEach { assertTrue(shown, shown.contains(it.content)) }
    }
}
