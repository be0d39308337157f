package lib.page.core

/**
 * How often the overlay may show, as chosen in DeliveryDialog: a mode and the time (ms, kept as
 * text) before which the overlay stays away. Mode "0" shows every time; "repeat_10" and
 * "repeat_30" show at most once in 10 or 30 minutes; any other mode (a pause) keeps the overlay
 * away until its time, then falls back to "0" (OverlayService.shouldShowOverlay). [getOffset] is
 * added to the last read chapter to name the chapter that the overlay screens offer next.
 */
object PopupPrefs {
    private const val MODE_KEY = "POPUP_MODE"
    private const val NEXT_TIME_KEY = "POPUP_NEXT_TIME"
    private const val OFFSET_KEY = "POPUP_OFFSET"

    const val MODE_EVERY = "0"
    const val MODE_REPEAT_10 = "repeat_10"
    const val MODE_REPEAT_30 = "repeat_30"
    const val MODE_PAUSE = "pause"

    /**
     * "0" (every time) when nothing is stored.
     */
    fun getMode(): String = PrefUtil.getString(MODE_KEY, MODE_EVERY) ?: MODE_EVERY

    /**
     * Text of a millisecond time, "0" until a mode is saved; only a pause stores a later time.
     */
    fun getNextTime(): String = PrefUtil.getString(NEXT_TIME_KEY, "0") ?: "0"

    /**
     * Mode and time are always written together, so a new mode never keeps the old mode's time.
     */
    fun save(mode: String, nextTime: String) {
        PrefUtil.putString(MODE_KEY, mode)
        PrefUtil.putString(NEXT_TIME_KEY, nextTime)
    }

    /** The next chapter after the last read one. */
    fun getOffset(): Int = PrefUtil.getInt(OFFSET_KEY, 1)
}
