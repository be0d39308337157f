package lib.page.core

/** Told when a spotlight target is shown (onStarted) and when the overlay moves past it (onEnded). */
interface SpotTargetListener {
    /**
     * onEnded runs before the next target's onStarted.
     */
    fun onStarted()
    fun onEnded()
}
