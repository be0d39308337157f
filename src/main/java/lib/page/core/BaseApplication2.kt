package lib.page.core

import android.app.Application
import android.content.Context

/** The app's Application: holds the application context and loads the Bible list at start. */
open class BaseApplication2 : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        AppSettingsHolder.trackActivities(this)
        AppSettingsHolder.getBibleSettings()
        lib.bible.overlay.OverlayScheduler.start(this)
    }

    companion object {
        private var instance: Application? = null

        @JvmStatic
        fun getAppContext(): Context = instance!!.applicationContext
    }
}
