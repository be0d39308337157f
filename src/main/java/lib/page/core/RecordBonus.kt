package lib.page.core

/** Verses added to the today record on top of the prayers' own (0 unless a bonus was given). */
object RecordBonus {
    const val BONUS_KEY = "today_record_bonus"

    /**
     * Nothing saved means no bonus. The key is public so other code can write it.
     */
    fun getBonus(): Int = PrefUtil.getInt(BONUS_KEY, 0)
}
