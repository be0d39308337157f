package lib.page.core

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * The daily notifications of the notification settings: the prayer notification and the emotion
 * notification. Each is a daily alarm that NotificationReceiver turns into a notification with a
 * random prayer of the content database, opening the prayer screen.
 */
object NotificationHelper {
    const val TYPE_PRAY = "is_noti_pray"
    const val TYPE_EMOTION = "is_noti_emotion"

    fun enablePrayNotification() = schedule(TYPE_PRAY)

    fun disablePrayNotification() = cancel(TYPE_PRAY)

    fun enableEmotionNotification() = schedule(TYPE_EMOTION)

    fun disableEmotionNotification() = cancel(TYPE_EMOTION)

    /** The first one a day from now, then once a day. */
    private fun schedule(type: String) {
        val context = BaseApplication2.getAppContext()
        // The alarm is inexact, so the system may shift it. The first one fires about a day from
        // now, not at a fixed clock time.
        alarmManager(context).setInexactRepeating(
            AlarmManager.RTC_WAKEUP,
            System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
            AlarmManager.INTERVAL_DAY,
            alarmIntent(context, type)
        )
    }

    private fun cancel(type: String) {
        val context = BaseApplication2.getAppContext()
        val intent = alarmIntent(context, type)
        alarmManager(context).cancel(intent)
        // The PendingIntent is cancelled too, not just the alarm, so it is removed from the system
        // as well.
        intent.cancel()
    }

    /** The alarm's broadcast to NotificationReceiver; one per type. */
    fun alarmIntent(context: Context, type: String): PendingIntent {
        // With FLAG_UPDATE_CURRENT, the existing intent for this request code takes these extras.
        val intent = Intent(context, NotificationReceiver::class.java).putExtra(NotificationReceiver.EXTRA_TYPE, type)
        return PendingIntent.getBroadcast(
            context, requestCode(type), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Distinct codes keep the two alarms apart; any type other than TYPE_PRAY gets 1002. The same
     * code is the notification id.
     */
    fun requestCode(type: String): Int = if (type == TYPE_PRAY) 1001 else 1002

    private fun alarmManager(context: Context) = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
}
