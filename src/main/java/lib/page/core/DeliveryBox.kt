package lib.page.core

/**
 * One delivery box of the main screen: a prayer of a content category (with the content row it
 * shows, or the whole category), a memo type, or the weather. [pageNumber] is its "i/n" place.
 */
data class DeliveryBox(
    val type: String,
    val category: String,
    val contentKey: String?,
    val title: String,
) {
    /**
     * It is declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var pageNumber: String = ""

    /**
     * For example, "content/3/17 2/5", or "memo/pray/- 4/5".
     */
    fun label(): String = "$type/$category/${contentKey ?: "-"} $pageNumber"

    companion object {
        const val TYPE_CONTENT = "content"
        const val TYPE_GENERAL = "general"
        const val TYPE_MEMO = "memo"
        const val TYPE_WEATHER = "weather"
    }
}

/** A box as the main screen shows it: the box and its HTML card body. */
data class DeliveryBoxItem(val box: DeliveryBox, val html: String) {
    /** What a tap opens: the prayer of one content, a prayer category, a memo type or the weather. */
    val type: String
        get() = when (box.type) {
            // Any box type not listed here, including an unknown one, opens the weather.
            DeliveryBox.TYPE_CONTENT -> typePray
            DeliveryBox.TYPE_GENERAL -> typePrayCategory
            DeliveryBox.TYPE_MEMO -> typeMemo
            else -> typeWeather
        }

    /** The category code of a prayer box, the memo type of a memo box. */
    val code: String
        get() = box.category

    companion object {
        const val typePray = "pray"
        const val typePrayCategory = "pray_category"
        const val typeMemo = "memo"
        const val typeWeather = "weather"
    }
}

/** A switch that hides every delivery box of the main screen. */
object BoxVisibility {
    const val HIDDEN_KEY = "DELIVERY_BOX_HIDDEN"

    fun isHidden(): Boolean = PrefUtil.getBoolean(HIDDEN_KEY, false)
}
