package lib.bible.userdelivery

import android.content.Context
import android.widget.ArrayAdapter

/** The sort choices of the user's list: index 0 "near" (newest first), 1 "far" (oldest first). */
class SortSpinnerAdapter(context: Context, items: ArrayList<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items) {

    init {
        // The open list uses the platform drop-down rows; the closed spinner uses
        // simple_spinner_item.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    companion object {
        /** The pref key of the chosen sort index. */
        fun getSortDataKey(): String = "my_delivery_sort_order"
    }
}
