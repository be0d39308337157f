package lib.page.core

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import lib.bible.R
import lib.bible.pray.PrayActivity

/**
 * Posts the notification of a NotificationHelper alarm: a random prayer of the content database
 * (ContentDatabase.getRandomNotification) that opens the prayer screen with the type's extra
 * (is_noti_pray or is_noti_emotion) and the category of the page to show.
 */
class NotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // No type, no database for the language or no prayer text: no notification is posted.
        val type = intent.getStringExtra(EXTRA_TYPE) ?: return
        val db = ContentDatabase.instanceForLanguage ?: return
        val text = db.getRandomNotification() ?: return

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist from Android 8; creating an existing channel again keeps the user's
        // settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.noti_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val open = Intent(context, PrayActivity::class.java)
            .putExtra(type, true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        categoryCode(db, type)?.let { open.putExtra("category_code", it) }
        // FLAG_UPDATE_CURRENT refreshes the extras, including this alarm's category, on the
        // pending intent kept for the type.
        val contentIntent = PendingIntent.getActivity(
            context, NotificationHelper.requestCode(type), open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val title = if (type == NotificationHelper.TYPE_PRAY) R.string.noti_pray_title else R.string.noti_emotion_title
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_noti_small)
            .setContentTitle(context.getString(title))
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .build()
        // One id per type: a new notification of the same type replaces the one still shown.
        manager.notify(NotificationHelper.requestCode(type), notification)
    }

    /** The page that the tap opens: a prayer of a prayer category, or step 1 of the emotion counselling (500). */
    private fun categoryCode(db: ContentDatabase, type: String): String? =
        if (type == NotificationHelper.TYPE_EMOTION) "500"
        else db.getAllCategories().filter { it["type"]?.toIntOrNull() in db.typeOne..db.typeFour }.randomOrNull()?.get("category_code")

    companion object {
        const val EXTRA_TYPE = "type"
        private const val CHANNEL_ID = "daily_prayer"
    }
}
