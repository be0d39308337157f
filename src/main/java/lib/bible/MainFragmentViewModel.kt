/*
 * Holds the delivery boxes shown on the main screen, together with the current page index, a
 * banner flag and a one-off click event, all exposed as flows. On creation it loads boxes from
 * DeliveryBoxRepository, pairs each box with HTML from ContentDatabase and emits the list. An
 * empty result raises the banner flag; a non-empty one logs a shown event. Close, next and
 * previous act only once the "USER_CLICK_DELIVERY_BOX" preference is true; otherwise they fall
 * through to itemClick, which emits the box on clickEvent. Every removal copies the current list,
 * renumbers each remaining box's pageNumber and raises the banner when none remain.
 */
package lib.bible

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import lib.bible.userdelivery.MyMemoDeliverySettingActivity
import lib.page.core.BoxVisibility
import lib.page.core.ContentDatabase
import lib.page.core.DeliveryBox
import lib.page.core.DeliveryBoxItem
import lib.page.core.DeliveryBoxRepository
import lib.page.core.DeliveryDispatchers
import lib.page.core.DeliveryScheduler
import lib.page.core.PrefUtil
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger
import lib.page.core.util.ViewExtensions
import lib.page.core.weather.DialogWeatherSettingCore

class MainFragmentViewModel : ViewModel() {
    /**
     * Edits never change this list in place: they copy the current value, change the copy and emit
     * it, although pageNumber is written on the shared box objects.
     */
    private val _boxFlow = MutableStateFlow<List<DeliveryBoxItem>>(emptyList())
    val boxFlow: StateFlow<List<DeliveryBoxItem>> = _boxFlow

    private val _pageIndex = MutableStateFlow(0)
    val pageIndex: StateFlow<Int> = _pageIndex

    /**
     * Has no replay and no buffer, so a click emitted while nothing is collecting is lost.
     */
    val clickEvent = MutableSharedFlow<DeliveryBox>()

    /**
     * Set to true whenever the list ends up empty after a load or a removal; only
     * resetAndLoadBoxes sets it back to false.
     */
    private val _isBanner = MutableStateFlow<Boolean>(false)
    val isBanner: StateFlow<Boolean> = _isBanner

    init {
        // clickClose sets this flag to true, so each new view model starts with it cleared.
        PrefUtil.putBoolean("BOX_CLICK_CLOSE", false)
        // Loading runs on DeliveryDispatchers.background() rather than the main dispatcher.
        viewModelScope.launch(DeliveryDispatchers.background()) {
            loadBoxes()
        }
    }

    private suspend fun loadBoxes() {
        // When hidden, nothing is emitted, so boxFlow stays empty and isBanner stays false, which
        // means no banner is shown either.
        if (BoxVisibility.isHidden()) return

        val boxes: List<DeliveryBox> = DeliveryBoxRepository.getBoxes()
        CLog.d("BOXDEBUG","emit data "+boxes.size)
        val items = buildItems(boxes)
        _boxFlow.emit(items)

        if (boxes.isNotEmpty()) {
            EventLogger.sendEventLog("deliv_boxes_shown")
        } else {
            _isBanner.emit(true)
        }
    }

    /**
     * Content boxes look up HTML by their contentKey. Other types get the default HTML. A null
     * key, a missing database or a missing page gives "". The result always has one item per box,
     * in the same order.
     */
    private fun buildItems(boxes: List<DeliveryBox>): List<DeliveryBoxItem> =
        boxes.map { box ->
            val html = if (box.type == DeliveryBox.TYPE_CONTENT) {
                box.contentKey?.let { ContentDatabase.getInstance()?.getHtml(it) }
            } else {
                ContentDatabase.getInstance()?.getDefaultHtml()
            }
            DeliveryBoxItem(box, html ?: "")
        }

    /**
     * An index outside the list makes removeAt throw inside the try, which is swallowed, so
     * nothing is emitted. For example, removing index 1 from three boxes leaves two, numbered
     * "1/2" and "2/2".
     */
    fun clearCurrent(index: Int) {
        viewModelScope.launch {
            try {
                val list = _boxFlow.value.toMutableList()
                list.removeAt(index)
                list.forEachIndexed { idx, item ->
                    item.box.pageNumber = "${idx + 1}/${list.size}"
                    CLog.w("newBox : $item")
                }
                _boxFlow.emit(list)
                if(list.isEmpty()){
                    _isBanner.emit(true)
                }
            } catch (_: Exception) {
            }

        }
    }

    /**
     * Time of the last click that itemClick accepted, used for its 500 ms debounce.
     */
    var lastClickTime = 0L

    fun clickClose(data: DeliveryBoxItem) {
        EventLogger.sendEventLog("deliv_box_close_${data.box.type}_${data.box.category}")
        // While this preference is false, closing counts as a tap: the box opens through itemClick
        // and stays in the list.
        if (PrefUtil.getBoolean("USER_CLICK_DELIVERY_BOX", false)) {
            PrefUtil.putBoolean("BOX_CLICK_CLOSE", true)
            val type = data.box.type
            if (type == DeliveryBox.TYPE_CONTENT || type == DeliveryBox.TYPE_GENERAL) {
                // Content and general boxes record the close time with the scheduler, keyed by
                // category and contentKey.
                DeliveryScheduler.getInstance().saveCloseTime(data.box.category, data.box.contentKey, System.currentTimeMillis())
            } else if (type == DeliveryBox.TYPE_MEMO) {
                // Postpone the next memo delivery by its configured interval
                when (data.box.category) {
                    "todo" -> {
                        // The stored interval is added to the current epoch milliseconds, so it is
                        // read as milliseconds. Memo categories other than these four write
                        // nothing.
                        PrefUtil.putLong(
                            MyMemoDeliverySettingActivity.KEY_TODO_NEXT_TIME,
                            System.currentTimeMillis() + PrefUtil.getLong(
                                MyMemoDeliverySettingActivity.KEY_TODO_INTERVAL,
                                MyMemoDeliverySettingActivity.DEFAULT_TODO_INTERVAL
                            )
                        )
                    }

                    "note" -> {
                        PrefUtil.putLong(
                            MyMemoDeliverySettingActivity.KEY_NOTE_NEXT_TIME,
                            System.currentTimeMillis() + PrefUtil.getLong(
                                MyMemoDeliverySettingActivity.KEY_NOTE_INTERVAL,
                                MyMemoDeliverySettingActivity.DEFAULT_NOTE_INTERVAL
                            )
                        )
                    }

                    "wish" -> {
                        PrefUtil.putLong(
                            MyMemoDeliverySettingActivity.KEY_WISH_NEXT_TIME,
                            System.currentTimeMillis() + PrefUtil.getLong(
                                MyMemoDeliverySettingActivity.KEY_WISH_INTERVAL,
                                MyMemoDeliverySettingActivity.DEFAULT_WISH_INTERVAL
                            )
                        )
                    }

                    "pray" -> {
                        PrefUtil.putLong(
                            MyMemoDeliverySettingActivity.KEY_PRAY_NEXT_TIME,
                            System.currentTimeMillis() + PrefUtil.getLong(
                                MyMemoDeliverySettingActivity.KEY_PRAY_INTERVAL,
                                MyMemoDeliverySettingActivity.DEFAULT_PRAY_INTERVAL
                            )
                        )
                    }
                }
            } else if (type == DeliveryBox.TYPE_WEATHER) {
                // Next weather delivery: tomorrow at the configured time
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)

                val yyyyMMdd = SimpleDateFormat("yyyy-MM-dd", Locale.US)

                val date = Calendar.getInstance()
                // Moves 24 hours ahead of now; only the date part of the result is kept below.
                date.add(Calendar.HOUR_OF_DAY, 24)
                val startDateDay = yyyyMMdd.format(date.time)

                val time = PrefUtil.getString("DEFAULT_WEATHER_TIME", DEFAULT_WEATHER_TIME)
                val weatherTime =
                    PrefUtil.getString(DialogWeatherSettingCore.WEATHER_DELIVERY_INTERVAL_TIME, time)

                // weatherTime falls back to DEFAULT_WEATHER_TIME, then to the default time.
                val deliveryTimeText = "$startDateDay $weatherTime"
                // With weatherTime "08:00", this parses tomorrow's date plus " 08:00" in the
                // default time zone to epoch millis. A stored time that is not in HH:mm form makes
                // parse throw out of clickClose before the box is removed.
                PrefUtil.putLong(
                    DialogWeatherSettingCore.WEATHER_DELIVERY_ARRIVE_TIME,
                    simpleDateFormat.parse(deliveryTimeText).time
                )
            }
        } else {
            itemClick(data.box)
            return
        }

        viewModelScope.launch {
            val list = _boxFlow.value.toMutableList()
            // Removes the first item equal to data. If there is none, the list is still renumbered
            // and emitted unchanged.
            list.remove(data)
            list.forEachIndexed { idx, item ->
                val currentIdx = idx + 1
                item.box.pageNumber = "$currentIdx/${list.size}"
            }
            _boxFlow.emit(list)
            if(list.isEmpty()){
                _isBanner.emit(true)
            }
        }
    }

    /**
     * Launches one page change for each item whose box equals data. With three boxes, and data at
     * index 2, the new index 3 reaches the size, so the page stays at 2.
     */
    fun clickNext(data: DeliveryBox) {
        EventLogger.sendEventLog("deliv_box_next_press")
        if (!PrefUtil.getBoolean("USER_CLICK_DELIVERY_BOX", false)) {
            itemClick(data)
            return
        }
        _boxFlow.value.forEachIndexed { index, item ->
            if (data == item.box) {
                viewModelScope.launch {
                    val newIndex = index + 1
                    _pageIndex.emit(if (newIndex >= _boxFlow.value.size) index else newIndex)
                }
            }
        }

    }

    /**
     * Moves to the previous page, clamped at 0. For example, data at index 0 keeps the page at 0.
     */
    fun clickPrev(data: DeliveryBox) {

        EventLogger.sendEventLog("deliv_box_prev_press")
        if (!PrefUtil.getBoolean("USER_CLICK_DELIVERY_BOX", false)) {
            itemClick(data)
            return
        }

        _boxFlow.value.forEachIndexed { index, item ->
            if (data == item.box) {
                viewModelScope.launch {
                    val newIndex = index - 1
                    _pageIndex.emit(if (newIndex < 0) 0 else newIndex)
                }
            }
        }
    }

    fun itemClick(data: DeliveryBox) {
        // A click must pass both the 500 ms gap and ViewExtensions.canClick(). A rejected click
        // logs and emits nothing and does not update lastClickTime.
        if (System.currentTimeMillis() - lastClickTime > 500 && ViewExtensions.canClick()) {
            lastClickTime = System.currentTimeMillis()
            CLog.w("Collect in Click : ${data.title}")

            EventLogger.sendEventLog("deliv_box_click_${data.type}_${data.category}")

            viewModelScope.launch {
                clickEvent.emit(data)
            }
        }
    }

    fun removeByType(type: String) {
        viewModelScope.launch {
            try {
                // Keeps every box of another type in its original order, and the kept boxes are
                // then renumbered from 1.
                val list = _boxFlow.value.toMutableList().filter {
                    it.box.type != type
                }
                list.forEachIndexed { idx, item ->
                    item.box.pageNumber = "${idx + 1}/${list.size}"
                }
                _boxFlow.emit(list)
                if (list.isEmpty()) {
                    _isBanner.emit(true)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Runs in the caller's coroutine context and does not switch dispatchers. It emits an empty
     * list, page 0 and no banner before loading, so collectors see a cleared state first. When
     * boxes are hidden, that cleared state is left as it is.
     */
    suspend fun resetAndLoadBoxes(){
        _boxFlow.emit(emptyList())
        _pageIndex.emit(0)
        _isBanner.emit(false)

        if (BoxVisibility.isHidden()) return

        CLog.v("ThreadState resetAndLoadBoxes : ${Thread.currentThread().name}")

        val boxes: List<DeliveryBox> = DeliveryBoxRepository.getBoxes()
        CLog.d("BOXDEBUG","emit data "+boxes.size)
        val items = buildItems(boxes)
        _boxFlow.emit(items)

        if (boxes.isNotEmpty()) {
            EventLogger.sendEventLog("deliv_boxes_shown")
        } else {
            _isBanner.emit(true)
        }
    }

    fun updatePageIndex(index: Int) {
        // Assigned directly, without suspending or checking the range. An equal value does not
        // notify collectors, because StateFlow skips equal updates.
        _pageIndex.value = index
    }

    companion object {
        /** The weather delivery time when none is set. */
        const val DEFAULT_WEATHER_TIME = "08:00"
    }
}
