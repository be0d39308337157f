package lib.bible.overlay

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import lib.page.core.util.CLog

class OverlayWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    /**
     * Always reports success, whether or not the service shows anything.
     */
    override fun doWork(): Result {
        CLog.d("QRDEV_OVERLAY :: doWork!!")
        val intent = Intent(applicationContext, OverlayService::class.java)
        // The worker runs while the app is in the background, where only a foreground service may start.
        ContextCompat.startForegroundService(applicationContext, intent)
        return Result.success()
    }

}
