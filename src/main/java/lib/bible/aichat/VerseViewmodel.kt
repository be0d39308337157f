package lib.bible.aichat

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import lib.bible.aichat.data.VerseBook

/** The verses of the AI verse sheet and their check marks. */
class VerseViewmodel : ViewModel() {
    private val _mCurrentBookItemList = MutableStateFlow<List<VerseBook>>(emptyList())
    val mCurrentBookItemList: StateFlow<List<VerseBook>> = _mCurrentBookItemList

    fun setBookItemList(list: List<VerseBook>) {
        _mCurrentBookItemList.value = list
    }

    /** Checks or unchecks the verse at [position]. */
    fun toggle(position: Int) {
        // A new list is assigned so the StateFlow, which compares by equality, emits. A position
        // out of range gives an equal list, so nothing is emitted.
        _mCurrentBookItemList.value = _mCurrentBookItemList.value.mapIndexed { i, verse ->
            if (i == position) verse.copy(isChecked = !verse.isChecked) else verse
        }
    }
}
