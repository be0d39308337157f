package lib.bible

import lib.page.core.BibleRepository
import lib.page.core.ReadingState

/**
 * 다음 항목을 저장한다.
 *
 */
class SaveNextItemTask (private val repository: BibleRepository) {
    /**
     * ReadingState의 값을 repository에 전달해 저장되도록 한다.
     */
    suspend fun run() {
        // Both values are read at call time, so run this after ReadingState is updated.
        val selected = ReadingState.isSelected()
        val index = ReadingState.getIndex()
        repository.saveNextItem(selected, index)
    }
}
