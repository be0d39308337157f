package lib.page.core.weather

/** The weather delivery settings. */
class DialogWeatherSettingCore {
    /**
     * Preference keys, read and written through PrefUtil by the delivery screen and its tests.
     */
    companion object {
        /** The time of day of the weather delivery, "HH:mm". */
        const val WEATHER_DELIVERY_INTERVAL_TIME = "WEATHER_DELIVERY_INTERVAL_TIME"

        /** When the next weather box is due, in millis. */
        const val WEATHER_DELIVERY_ARRIVE_TIME = "WEATHER_DELIVERY_ARRIVE_TIME"
    }
}
