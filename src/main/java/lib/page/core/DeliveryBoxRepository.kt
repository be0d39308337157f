/*
 * Builds the main screen's list of due delivery boxes in a fixed order: prayer categories first,
 * then memo types, then the weather. Each box is numbered "i/n" once the whole list is known.
 */
package lib.page.core

import lib.bible.R
import lib.bible.userdelivery.MyMemoDeliverySettingActivity
import lib.page.core.weather.DialogWeatherSettingCore

/** Which delivery boxes are due now: prayer categories, memo types and the weather. */
object DeliveryBoxRepository {
    /**
     * Each memo type is paired with the pref key of its next delivery time in milliseconds; the
     * list order is the order of the memo boxes.
     */
    private val memoTypes = listOf(
        "pray" to MyMemoDeliverySettingActivity.KEY_PRAY_NEXT_TIME,
        "todo" to MyMemoDeliverySettingActivity.KEY_TODO_NEXT_TIME,
        "note" to MyMemoDeliverySettingActivity.KEY_NOTE_NEXT_TIME,
        "wish" to MyMemoDeliverySettingActivity.KEY_WISH_NEXT_TIME,
    )

    suspend fun getBoxes(): List<DeliveryBox> {
        val now = System.currentTimeMillis()
        val context = BaseApplication2.getAppContext()
        val boxes = ArrayList<DeliveryBox>()
        val db = ContentDatabase.instanceForLanguage
        val scheduler = DeliveryScheduler.getInstance()
        // Category boxes come only when a content database exists for the current language.
        if (db != null) PrayCategoryRepository.getInstance().prayCategory.forEach { category ->
            val code = category.id
            if (scheduler.isDue(code, now)) {
                val title = category.title
                // The next content id skips the category's closed content. When none is left, the
                // box falls back to the whole category (TYPE_GENERAL).
                val next = db.getNextContentInCategory(code, null, scheduler.getClosedContent(code))["id"]
                boxes.add(
                    if (next != null) DeliveryBox(DeliveryBox.TYPE_CONTENT, code, next, title)
                    else DeliveryBox(DeliveryBox.TYPE_GENERAL, code, null, title)
                )
            }
        }
        memoTypes.forEach { (type, attemptKey) ->
            if (now >= PrefUtil.getLong(attemptKey, 0L)) {
                boxes.add(DeliveryBox(DeliveryBox.TYPE_MEMO, type, null, context.getString(R.string.memo_box_title, type)))
            }
        }
        // The weather box follows the same rule: with no stored arrival time it is due.
        if (now >= PrefUtil.getLong(DialogWeatherSettingCore.WEATHER_DELIVERY_ARRIVE_TIME, 0L)) {
            boxes.add(DeliveryBox(DeliveryBox.TYPE_WEATHER, "weather", null, context.getString(R.string.weather_box_title)))
        }
        // Numbering runs after every box is added, so three boxes read "1/3", "2/3", "3/3".
        boxes.forEachIndexed { index, box -> box.pageNumber = "${index + 1}/${boxes.size}" }
        return boxes
    }
}
