package lib.page.core

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** How many verses the user has read today through the prayers; a new day starts from 0. */
object TodayRecord {
    private const val DATE_KEY = "today_record_date"
    private const val COUNT_KEY = "today_record_count"

    /** Today's count, as a number in text ("0" on a new day). */
    fun getTodayRecord(): String {
        // A count saved on an earlier day no longer applies, so the day's count starts again at 0.
        if (PrefUtil.getString(DATE_KEY, null) != today()) return "0"
        return PrefUtil.getInt(COUNT_KEY, 0).toString()
    }

    fun recordVerseCount(count: Int) {
        // Builds on today's count, so the first record of a new day starts from 0.
        val total = getTodayRecord().toInt() + count
        PrefUtil.putString(DATE_KEY, today())
        PrefUtil.putInt(COUNT_KEY, total)
    }

    /**
     * Dates are compared as yyyy-MM-dd text in the device's time zone. Locale.US keeps the digits
     * plain.
     */
    private fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
}
