/*
 * Tests the notification settings screen and the notifications it schedules. The first test opens
 * the screen from PraySettingActivity's button, turns the prayer and emotion notifications on, and
 * checks the PrefUtil flags and the AlarmManager's scheduled alarms. It then turns prayer off and
 * expects only the emotion alarm to remain. tapNotification replays an alarm's broadcast into
 * NotificationReceiver and opens PrayActivity from the posted notification's content intent, so
 * the second test can check which page each type leads to. The last test checks the Quran mode
 * label of the second row.
 */
package lib.bible.setting

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import lib.bible.R
import lib.bible.pray.PrayActivity
import lib.bible.pray.PrayEmotionStepOneFragment
import lib.bible.pray.PrayMainFragment
import lib.bible.pray.PrayTestSupport
import lib.bible.pray.PraySettingActivity
import lib.bible.setting.noti.NotificationSettingActivity
import lib.page.core.AppSettingsHolder
import lib.page.core.NotificationHelper
import lib.page.core.NotificationReceiver
import lib.page.core.PrefUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationSettingActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    @Before
    fun setUp() = PrayTestSupport.reset()

    /**
     * A getter, so each read returns the alarms scheduled at that moment.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms

    @Test
    fun togglesScheduleAndCancelTheNotifications() {
        // the delivery settings open it
        val settings = Robolectric.buildActivity(PraySettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.btn_setting_notification).performClick()
        val opened = shadowOf(settings).nextStartedActivity
        assertEquals(NotificationSettingActivity::class.java.name, opened.component!!.className)
        val activity = Robolectric.buildActivity(NotificationSettingActivity::class.java, opened).setup().get()
        val tap = { id: Int -> activity.findViewById<View>(id).performClick() }

        tap(R.id.check_pray_toggle)
        // The read's default is false, so true proves that the toggle stored the flag.
        assertTrue(PrefUtil.getBoolean("NOTIFICATION_PRAY", false))
        tap(R.id.emotion_setting_layout)
        assertTrue(PrefUtil.getBoolean("NOTIFICATION_EMOTION", false))
        // One alarm is scheduled per enabled notification: two.
        assertEquals(2, alarms.size)

        tap(R.id.pray_setting_layout)
        // Tapping the prayer row turns it off again; with true as the default, false proves a
        // stored false.
        assertFalse(PrefUtil.getBoolean("NOTIFICATION_PRAY", true))
        assertEquals(1, alarms.size)
        // The remaining alarm's PendingIntent equals the one that alarmIntent builds for
        // TYPE_EMOTION.
        assertEquals(NotificationHelper.alarmIntent(app, NotificationHelper.TYPE_EMOTION), alarms.single().operation)

        tap(R.id.button_close)
        assertTrue(activity.isFinishing)
    }

    /** The notification that [type]'s alarm posts, and the screen that its tap opens. */
    private fun tapNotification(type: String): PrayActivity {
        // savedIntent is the broadcast that the alarm's PendingIntent would deliver.
        val broadcast = shadowOf(NotificationHelper.alarmIntent(app, type)).savedIntent
        NotificationReceiver().onReceive(app, broadcast)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .single { shadowOf(it.contentIntent).savedIntent.hasExtra(type) }
        assertTrue(shadowOf(notification).contentText.isNotEmpty())
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(PrayActivity::class.java.name, open.component!!.className)
        // Built from the tap intent and idled, so the page has been placed before it is read.
        return Robolectric.buildActivity(PrayActivity::class.java, open).setup().get().also { PrayTestSupport.idle() }
    }

    @Test
    fun eachNotificationOpensItsPage() {
        val prayer = PrayTestSupport.page(tapNotification(NotificationHelper.TYPE_PRAY)) as PrayMainFragment
        assertTrue(prayer.binding.textPrayContent1Title.text.isNotEmpty())

        val emotion = PrayTestSupport.page(tapNotification(NotificationHelper.TYPE_EMOTION)) as PrayEmotionStepOneFragment
        // The emotion page lists three feelings.
        assertEquals(3, emotion.requireView().findViewById<ViewGroup>(R.id.layout_emotion_list).childCount)
    }

    @Test
    fun quranModeRelabelsTheSecondRow() {
        // Switches to Quran mode before the screen is built.
        AppSettingsHolder.getSettings().setLanguage("ar")
        val activity = Robolectric.buildActivity(NotificationSettingActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.setting_noti3_title_quran),
            activity.findViewById<TextView>(R.id.emotion_title).text.toString())
    }
}
