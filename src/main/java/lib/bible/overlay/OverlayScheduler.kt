package lib.bible.overlay

import android.app.Application
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import lib.page.core.util.AppForeground

/**
 * The overlay's part of the app start: follows whether the app is in the foreground and schedules
 * OverlayWorker, which starts the one-shot OverlayService every [PERIOD_MINUTES] minutes (the
 * shortest period WorkManager allows).
 */
object OverlayScheduler {
    const val WORK_NAME = "overlay_worker"
    const val PERIOD_MINUTES = 15L

    fun start(app: Application) {
        AppForeground.track(app)
        // No manifest merger here adds WorkManager's start-up provider, so it starts here.
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        val request = PeriodicWorkRequest.Builder(OverlayWorker::class.java, PERIOD_MINUTES, TimeUnit.MINUTES)
            .setInitialDelay(PERIOD_MINUTES, TimeUnit.MINUTES)
            .build()
        WorkManager.getInstance(app)
            .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
    }
}
