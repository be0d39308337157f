package lib.page.core

/** The rows of the recommend text list: the first plan of a group, its partner, or any other plan. */
enum class RecommendItemType { HEADER, NORMAL, HEADERPARTNER }

/**
 * One recommended reading plan (the one recommend model): the group [header] it is listed under,
 * its [info], its [readings] (Bible chapters, read in turn) and the user's [status] with it.
 */
class RecommendCategory(
    val header: Header,
    val info: Info,
    val readings: List<Reading>,
    val status: Status
) {
    /**
     * The plan is done once progress reaches this count.
     */
    val contentCount: Int
        get() = readings.size

    class Header(val title: String)

    /**
     * The repository sets sortOrder to the plan's place in the whole file, counted across all
     * groups from 0.
     */
    class Info(val code: String, val name: String?, val description: String, val sortOrder: Int)

    /** A chapter to read: [book] number (1 = Genesis) and [chapter]. */
    class Reading(val book: Int, val chapter: Int)

    /**
     * The user's state: picked ([isSelected]), the plan being read now ([isRunning]) and how far
     * ([progress] readings done), times finished ([badgeCount]), just finished ([isCompleted]).
     */
    class Status(
        var isSelected: Boolean = false,
        var isRunning: Boolean = false,
        var progress: Int = 0,
        var badgeCount: Int = 0,
        var isCompleted: Boolean = false
    ) {
        /** A plan to go on with: picked and not the one just finished. */
        val isValid: Boolean
            get() = isSelected && !isCompleted
    }

    /**
     * Plans are equal by code alone, so two copies with different status count as one in sets and
     * maps.
     */
    override fun equals(other: Any?): Boolean = other is RecommendCategory && other.info.code == info.code

    override fun hashCode(): Int = info.code.hashCode()
}
