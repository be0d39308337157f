/*
 * Runs once per start command to decide whether to put the overlay view on screen. Each start
 * creates the notification channel where needed and enters the foreground before any other work.
 * When the app is in the background and the overlay preference is on, it builds the view and shows
 * it only if shouldShowOverlay returns false; with the app in the foreground it resets
 * OverlayPrefs instead. The service then stops itself, so it keeps no state between starts, and
 * all timing lives in PopupPrefs.
 */
package lib.bible.overlay

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import lib.bible.R
import lib.page.core.OverlayWindow
import lib.page.core.PopupPrefs
import lib.page.core.PrefUtil
import lib.page.core.util.CLog
import lib.page.core.util.isBackground

class OverlayService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        CLog.d("QRDEV_OVERLAY :: onBind")
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        CLog.d("QRDEV_OVERLAY :: onStartCommand")
        // OverlayWorker starts this as a foreground service, which must post its notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26, and creating one again with the same
            // id is allowed.
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.noti_channel_name), NotificationManager.IMPORTANCE_MIN)
            )
        }
        startForeground(1, NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.ic_noti_small).build())
        if (this.isBackground()) {
            if (PrefUtil.getBoolean(OverlayPrefs.getPrefKey(), false)) {
                val overlayView = OverlayPrefs().createView(30)
                if (overlayView != null && !shouldShowOverlay()) {
                    OverlayWindow.show(overlayView)
                }
            }
        } else {
            OverlayPrefs.reset()
        }
        // Stops after this single check, whether or not the overlay was shown.
        stopSelf()
        return super.onStartCommand(intent, flags, startId)
    }

    // true while a popup mode is set and its next show time has not come yet;
    // once the time has passed, the next time is stored and false is returned
    fun shouldShowOverlay(): Boolean {
        var result = false
        val isPopupShownMode = PopupPrefs.getMode()
        val nextShowTime = PopupPrefs.getNextTime().toLong()
        val currentTime = System.currentTimeMillis()
        // Mode "0" means no popup mode, so false is returned and the caller shows the overlay.
        if (!isPopupShownMode.contentEquals("0")) {
            if (isPopupShownMode.contentEquals("repeat_10")) {
                // E.g. now is 1,000,000 and the next time is 900,000: the next time becomes
                // 1,600,000 (10 minutes on) and false is returned, so the overlay shows; a later
                // check before 1,600,000 returns true.
                if (currentTime > nextShowTime) {
                    PopupPrefs.save(
                        "repeat_10",
                        (currentTime + 10 * 60 * 1000).toString()
                    )
                    return result
                }
            } else if (isPopupShownMode.contentEquals("repeat_30")) {
                if (currentTime > nextShowTime) {
                    PopupPrefs.save(
                        "repeat_30",
                        (currentTime + 30 * 60 * 1000).toString()
                    )
                    return result
                }
            } else if (currentTime > nextShowTime) {
                PopupPrefs.save("0", "0")
                return result
            }
            result = true
        }
        return result
    }

    companion object {
        private const val CHANNEL_ID = "overlay"
    }
}
