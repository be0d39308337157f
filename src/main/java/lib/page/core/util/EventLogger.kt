package lib.page.core.util

/**
 * The app's analytics events. No analytics service is part of this build: each event is written
 * to the log under the "Event" tag.
 */
object EventLogger {
    fun sendEventLog(name: String) {
        // The name is the whole event; no parameters go with it.
        CLog.i("Event", name)
    }
}
