package lib.bible.userdelivery

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import lib.page.core.PrefUtil
import lib.page.core.UserContent
import lib.page.core.user.UserContentRepository
import lib.page.core.user.UserSort

/**
 * The items of one type shown by the delivery screen and the list screen: either the items due
 * for delivery ([UiState.STATE_DELIVERY]) or all of them, sorted ([UiState.STATE_ALL_LIST]).
 */
class UserContentViewModel(private val repository: UserContentRepository) : ViewModel() {
    var type: String? = null
    var isEditMode = false
    var uiState = UiState.STATE_DELIVERY
        private set

    private val _userItem = MutableLiveData<List<UserContent>>()
    val userItem: LiveData<List<UserContent>> get() = _userItem

    /**
     * UNLIMITED, so trySend never fails for lack of room; events sent before anyone collects wait,
     * and receiveAsFlow gives each one to a single collector, once.
     */
    private val events = Channel<Event>(Channel.UNLIMITED)
    val flowEvent: Flow<Event> = events.receiveAsFlow()

    /** Shows the one item given (a delivery opened for a single item). */
    fun initItem(content: UserContent) {
        type = content.type
        // The state event is sent before the list is set.
        changeState(UiState.STATE_DELIVERY)
        // A fresh copy is read by id; the given item is shown when the repository has none.
        _userItem.value = listOf(repository.getItem(content.id) ?: content)
    }

    /** The continuing items of [type], at most the stored maximum, picked at random. */
    fun loadDeliveryItems(type: String) {
        this.type = type
        changeState(UiState.STATE_DELIVERY)
        // The maximum count of items per delivery; 5 unless set.
        val max = PrefUtil.getInt(
            MyMemoDeliverySettingActivity.KEY_MAX_ITEM_COUNT,
            MyMemoDeliverySettingActivity.DEFAULT_MAX_ITEM_COUNT
        )
        _userItem.value = repository.getDeliveryItems(type, max)
    }

    /** All items of [type] (the done ones too when [withDone]) in [order]. */
    fun loadItems(type: String, withDone: Boolean, order: UserSort.SortOrder) {
        this.type = type
        changeState(UiState.STATE_ALL_LIST)
        _userItem.value = repository.getItems(type, withDone, order)
    }

    /** Reads the items with these ids again. */
    fun refreshDeliveryItem(ids: List<Int>) {
        _userItem.value = repository.getItems(ids)
    }

    fun updateList(list: List<UserContent>?) {
        // A null list leaves the shown items as they are.
        list?.let { _userItem.value = it }
    }

    fun deleteAllItem() {
        // Without a type nothing is removed, yet the shown list is emptied.
        type?.let { repository.removeAll(it) }
        _userItem.value = emptyList()
    }

    /** A tap on an item: in edit mode it opens the item in the editor. */
    fun onItemClick(content: UserContent) {
        // Outside edit mode a tap does nothing here.
        if (isEditMode) events.trySend(Event.EditUser(content))
    }

    /** The item's edit button. */
    fun onEditClick(content: UserContent) {
        events.trySend(Event.EditUser(content))
    }

    /**
     * The item's check: a continuing item becomes done and back. With [moveInList] the shown list
     * is updated, so the item moves to its section.
     */
    fun onUpdateUse(content: UserContent, moveInList: Boolean) {
        // The flag is flipped on the given object itself before it is saved, so the caller's
        // object changes too.
        content.isContinue = !content.isContinue
        repository.updateItem(content)
        if (moveInList) {
            // A new list with a copy at the matching id, so observers get a new list and a new
            // object for that row.
            _userItem.value?.let { list -> _userItem.value = list.map { if (it.id == content.id) content.copy() else it } }
        }
    }

    /** Saves the item as it is now (its heart count). */
    fun updateUserContent(content: UserContent) {
        repository.updateItem(content)
    }

    private fun changeState(state: UiState) {
        uiState = state
        // Every call sends an event, even when the state does not change.
        events.trySend(Event.ChangeState(state))
    }

    enum class UiState { STATE_DELIVERY, STATE_ALL_LIST }

    sealed class Event {
        data class ChangeState(val state: UiState) : Event()
        data class EditUser(val user: UserContent) : Event()
    }
}
