package lib.page.core

import java.util.Calendar

/**
 * When each prayer category is delivered: whether the user takes it, its time of day, and when its
 * box was last closed. A box is due once a day, from its time on, until it is closed.
 */
class DeliveryScheduler private constructor() {
    /**
     * A category counts as taken until false is stored for it.
     */
    fun isSubscribed(category: String): Boolean = PrefUtil.getBoolean(SUBSCRIBED_KEY + category, true)

    fun setSubscribed(category: String, subscribed: Boolean) = PrefUtil.putBoolean(SUBSCRIBED_KEY + category, subscribed)

    /** Minutes after midnight; 0 (midnight) unless the user set a time. */
    fun getDeliveryTime(category: String): Int = PrefUtil.getInt(TIME_KEY + category, 0)

    fun setDeliveryTime(category: String, minuteOfDay: Int) = PrefUtil.putInt(TIME_KEY + category, minuteOfDay)

    fun saveCloseTime(category: String, contentKey: String?, time: Long) {
        PrefUtil.putLong(CLOSE_KEY + category, time)
        // A null content key keeps the content saved at an earlier close.
        contentKey?.let { PrefUtil.putString(CLOSED_CONTENT_KEY + category, it) }
    }

    /** The content of the category whose box was closed last, if any. */
    fun getClosedContent(category: String): String? = PrefUtil.getString(CLOSED_CONTENT_KEY + category, null)

    fun isDue(category: String, now: Long): Boolean {
        if (!isSubscribed(category)) return false
        val today = Calendar.getInstance().apply {
            timeInMillis = now
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            // Added after zeroing to local midnight: 480 gives 08:00 today.
            add(Calendar.MINUTE, getDeliveryTime(category))
        }.timeInMillis
        // Due once today's time has passed and no close is stored since then. With 480: not due at
        // 07:59; due at 09:00 unless closed at or after 08:00, which holds it until tomorrow's
        // 08:00.
        return now >= today && PrefUtil.getLong(CLOSE_KEY + category, 0L) < today
    }

    companion object {
        private const val SUBSCRIBED_KEY = "DELIVERY_SUBSCRIBED_"
        private const val TIME_KEY = "DELIVERY_TIME_"
        private const val CLOSE_KEY = "DELIVERY_CLOSE_"
        private const val CLOSED_CONTENT_KEY = "DELIVERY_CLOSED_CONTENT_"
        private val instance = DeliveryScheduler()

        fun getInstance(): DeliveryScheduler = instance
    }
}
