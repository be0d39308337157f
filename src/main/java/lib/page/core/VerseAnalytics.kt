package lib.page.core

import lib.page.core.util.EventLogger

/** Analytics of the verses a quiz showed. */
object VerseAnalytics {
    fun logVerseCount(count: Int) {
        // The count is part of the event name, so each count is its own event, e.g.
        // quiz_verse_count_5.
        EventLogger.sendEventLog("quiz_verse_count_$count")
    }
}
