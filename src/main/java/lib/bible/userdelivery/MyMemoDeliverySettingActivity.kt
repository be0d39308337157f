package lib.bible.userdelivery

import android.os.Bundle
import android.view.View
import android.widget.TextView
import lib.bible.LockScreenActivity2
import lib.bible.R
import lib.page.core.PrefUtil

/**
 * How often each kind of the user's items is delivered: one row per type, showing its interval;
 * a tap picks a new one in [DeliveryTimeDialog]. Closing returns RESULT_OK.
 */
class MyMemoDeliverySettingActivity : LockScreenActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_memo_delivery_setting)
        initRow(R.id.field_pray_interval, R.id.text_pray_interval, KEY_PRAY_INTERVAL, DEFAULT_PRAY_INTERVAL)
        initRow(R.id.field_note_interval, R.id.text_note_interval, KEY_NOTE_INTERVAL, DEFAULT_NOTE_INTERVAL)
        initRow(R.id.field_todo_interval, R.id.text_todo_interval, KEY_TODO_INTERVAL, DEFAULT_TODO_INTERVAL)
        initRow(R.id.field_wish_interval, R.id.text_wish_interval, KEY_WISH_INTERVAL, DEFAULT_WISH_INTERVAL)
        findViewById<View>(R.id.btn_close).setOnClickListener { finish() }
    }

    private fun initRow(rowId: Int, textId: Int, key: String, default: Long) {
        val text = findViewById<TextView>(textId)
        // The stored interval, or the type's default when none is stored.
        text.text = MemoDeliveryActivity.formatIntervalInContext(this, PrefUtil.getLong(key, default))
        findViewById<View>(rowId).setOnClickListener {
            // The stored value is read again on each tap, so the dialog shows the latest pick.
            DeliveryTimeDialog(this, PrefUtil.getLong(key, default)).apply {
                setCallback { index ->
                    val interval = intervalOfIndex(index)
                    // Only the interval is written; the next delivery time of the type is not
                    // changed here.
                    PrefUtil.putLong(key, interval)
                    text.text = MemoDeliveryActivity.formatIntervalInContext(this@MyMemoDeliverySettingActivity, interval)
                }
            }.show()
        }
    }

    /**
     * Every call to finish, the close button included, returns RESULT_OK.
     */
    override fun finish() {
        setResult(RESULT_OK)
        super.finish()
    }

    companion object {
        /**
         * One hour in ms.
         */
        const val ONE_HOUR = 3_600_000L

        /** The time after which the next delivery of each type is due (ms since the epoch). */
        const val KEY_PRAY_NEXT_TIME = "pray_delivery_attempt"
        const val KEY_NOTE_NEXT_TIME = "note_delivery_attempt"
        const val KEY_TODO_NEXT_TIME = "todo_delivery_attempt"
        const val KEY_WISH_NEXT_TIME = "wish_delivery_attempt"

        /** The interval between two deliveries of each type (ms). */
        const val KEY_PRAY_INTERVAL = "pray_delivery_interval"
        const val KEY_NOTE_INTERVAL = "note_delivery_interval"
        const val KEY_TODO_INTERVAL = "todo_delivery_interval"
        const val KEY_WISH_INTERVAL = "wish_delivery_interval"

        const val DEFAULT_PRAY_INTERVAL = 24 * ONE_HOUR
        const val DEFAULT_NOTE_INTERVAL = 24 * ONE_HOUR
        const val DEFAULT_TODO_INTERVAL = 12 * ONE_HOUR
        const val DEFAULT_WISH_INTERVAL = 24 * ONE_HOUR

        /** How many items one delivery shows at most. */
        const val KEY_MAX_ITEM_COUNT = "my_delivery_max_item_count"
        /**
         * Read when a delivery list is loaded, with this as the fallback.
         */
        const val DEFAULT_MAX_ITEM_COUNT = 5

        const val KEY_SETTING_GUIDE_DONE = "my_delivery_setting_guide_done"
        const val KEY_PRAY_OPEN_COUNT = "my_delivery_pray_open_count"
        const val KEY_SETTING_GUIDE_COUNT = "my_delivery_setting_guide_count"

        /** Whether the prayer screen shows one of the user's own prayers. */
        const val memoKey = "my_delivery_memo_in_pray"

        fun getDoneExpandKey(): String = "my_delivery_list_done_expand"

        fun getContinueExpandKey(): String = "my_delivery_list_continue_expand"

        /** DeliveryTimeDialog's entry (1 = 15 min, 2 = 30 min, n = n - 2 hours) as an interval in ms. */
        fun intervalOfIndex(index: Int): Long = when (index) {
            // Index 3 gives 1 hour and 4 gives 2 hours; 0 would give -7,200,000.
            1 -> 15 * 60_000L
            2 -> 30 * 60_000L
            else -> (index - 2) * ONE_HOUR
        }
    }
}
