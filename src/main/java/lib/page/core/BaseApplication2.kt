package lib.page.core

import android.app.Application
import android.content.Context
import lib.bible.overlay.OverlayScheduler

/**
 * The app's Application: holds the application context, loads the Bible list and schedules the
 * overlay at start.
 */
open class BaseApplication2 : Application() {
    override fun onCreate() {
        super.onCreate()
        // This is set first because getAppContext() is used by the start-up calls below.
        instance = this
        AppSettingsHolder.trackActivities(this)
        AppSettingsHolder.loadBibleSettings()
        OverlayScheduler.start(this)
    }

    companion object {
        private var instance: Application? = null

        /**
         * This throws NullPointerException if it is called before onCreate has set instance.
         */
        @JvmStatic
        fun getAppContext(): Context = instance!!.applicationContext
    }
}
