package lib.page.core

import android.app.Application
import android.content.Context

/** The app's Application: holds the application context that the app-context helpers read. */
open class BaseApplication2 : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private var instance: Application? = null

        @JvmStatic
        fun getAppContext(): Context = instance!!.applicationContext
    }
}
