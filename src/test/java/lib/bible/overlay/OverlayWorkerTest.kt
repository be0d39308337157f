/*
 * Robolectric tests cover the path from app start to a shown overlay. WorkManager holds the unique
 * overlay work as enqueued, OverlayWorker.doWork starts OverlayService, and the service then shows
 * the overlay. The worker is built directly with params(), which runs every task on the calling
 * thread and supplies a factory that creates nothing and two updaters that return an unset future,
 * so doWork runs synchronously. The second test walks a user through the permission tutorial and
 * removes the main screen before the worker runs, to check that the service shows the view from
 * the background.
 */
package lib.bible.overlay

import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.util.UUID
import java.util.concurrent.Executor
import kotlin.coroutines.EmptyCoroutineContext
import android.content.pm.PackageManager
import android.view.View
import lib.bible.MainActivity
import lib.bible.R
import lib.bible.tutorial.TutorialPermissionActivity
import lib.page.core.OverlayWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowSettings
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OverlayWorkerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun appStartSchedulesTheWorker_whichStartsTheOverlayService() {
        // App start alone must have enqueued exactly one work item under the scheduler's unique
        // name; single() fails if there are none or several.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(OverlayScheduler.WORK_NAME).get()
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)

        // doWork must succeed and leave OverlayService as the next service the application was
        // asked to start.
        assertEquals(ListenableWorker.Result.success(), OverlayWorker(app, params()).doWork())
        assertEquals(OverlayService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun aUserWhoFinishedThePermissionTutorialGetsTheOverlayInTheBackground() {
        // With overlay drawing denied, the main screen starts the permission tutorial, which is
        // then built from the intent the main screen recorded.
        ShadowSettings.setCanDrawOverlays(false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val tutorial = Robolectric.buildActivity(TutorialPermissionActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        // Tears the main screen down before allow is tapped, so no activity of the app is left in
        // front when the worker runs later.
        main.pause().stop().destroy()
        tutorial.get().findViewById<View>(R.id.btn_allow).performClick()
        // Turns the grant on before the tutorial resumes, as when returning from the system
        // settings. The later permission request is then answered as granted.
        ShadowSettings.setCanDrawOverlays(true)
        tutorial.pause().resume()
        val request = shadowOf(tutorial.get()).lastRequestedPermission
        tutorial.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        tutorial.pause().stop().destroy()

        OverlayWorker(app, params()).doWork()
        // Builds the service from the intent the worker started and gives it one start command.
        val service = Robolectric.buildService(OverlayService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
        assertTrue(OverlayWindow.isShowing())
        // started from the background, it runs as a foreground service with its notification
        assertTrue(shadowOf(service).lastForegroundNotification != null)
        OverlayWindow.hide()
    }

    private fun params(): WorkerParameters {
        // Runs each task at once on the calling thread, so work submitted through these parameters
        // finishes before the call returns.
        val direct = Executor { it.run() }
        // A future left unset, returned by both updater lambdas.
        val none = SettableFuture.create<Void>()
        // A factory that creates no worker, because the test builds OverlayWorker itself.
        val noFactory = object : WorkerFactory() {
            override fun createWorker(c: Context, name: String, p: WorkerParameters): ListenableWorker? = null
        }
        // Passes a random id, empty input data and no tags. The direct executor serves both as the
        // background executor and inside the task executor.
        return WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, direct,
            EmptyCoroutineContext, WorkManagerTaskExecutor(direct), noFactory,
            { _, _, _ -> none }, { _, _, _ -> none }
        )
    }
}
