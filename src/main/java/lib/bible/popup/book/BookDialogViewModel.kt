package lib.bible.popup.book

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.page.core.RecommendCategory
import lib.page.core.RecommendRepository

/**
 * State of the book picker's recommend tab and of the plan-finished dialog: every plan
 * ([recommendItems]), the plans the user has picked ([userRecommendItems], in the user's order)
 * and, after a plan is finished, the plan to go on with ([runningIndex] into the plans still valid).
 */
class BookDialogViewModel(val repository: RecommendRepository) : ViewModel() {

    private val _recommendItems = MutableLiveData<List<RecommendCategory>>()
    val recommendItems: LiveData<List<RecommendCategory>>? = _recommendItems

    private val _userRecommendItems = MutableLiveData<Set<RecommendCategory>>()
    val userRecommendItems: LiveData<Set<RecommendCategory>>? = _userRecommendItems

    var runningIndex: Int = 0
        private set

    fun setRunningIndex(index: Int) {
        runningIndex = index
    }

    fun initRecommendItem() {
        viewModelScope.launch {
            val all = withContext(Dispatchers.IO) { repository.getCategories() }
            val users = withContext(Dispatchers.IO) { repository.getRecommendUsers() }.map { u -> all.first { it == u } }
            _recommendItems.value = all
            _userRecommendItems.value = LinkedHashSet(users)
        }
    }

    fun clickAddRecommendUser(category: RecommendCategory) {
        category.status.isSelected = true
        _userRecommendItems.value = LinkedHashSet(_userRecommendItems.value.orEmpty() + category)
    }

    fun clickRemoveRecommendUser(category: RecommendCategory) {
        category.status.isSelected = false
        _userRecommendItems.value = LinkedHashSet(_userRecommendItems.value.orEmpty() - category)
    }

    /**
     * Counts the plan being read as finished if all its readings are done, marks it completed, and
     * points [runningIndex] at the next picked plan after it.
     */
    fun congratulationsAndNextRecommend() {
        viewModelScope.launch {
            val done = withContext(Dispatchers.IO) { repository.completeRunning() }
            val all = withContext(Dispatchers.IO) { repository.getCategories() }
            val users = withContext(Dispatchers.IO) { repository.getRecommendUsers() }.map { u -> all.first { it == u } }
            all.firstOrNull { it.info.code == done }?.status?.isCompleted = true
            val valid = users.filter { it.status.isValid }
            val after = users.indexOfFirst { it.info.code == done }
            val next = users.drop(after + 1).firstOrNull { it.status.isValid } ?: valid.firstOrNull()
            runningIndex = valid.indexOf(next).coerceAtLeast(0)
            _recommendItems.value = all
            _userRecommendItems.value = LinkedHashSet(users)
        }
    }

    /** Starts the plan at [index] of the plans still valid. */
    suspend fun insertRecommendUser(index: Int) {
        val valid = _userRecommendItems.value.orEmpty().filter { it.status.isValid }
        valid.getOrNull(index)?.let { insertRecommendUser(it) }
    }

    /** Starts [category] from its first reading. */
    suspend fun insertRecommendUser(category: RecommendCategory) {
        withContext(Dispatchers.IO) { repository.startRecommendUser(category.info.code) }
    }
}

/** Builds the book dialog's view model on the recommend repository. */
class BookViewModelFactory(private val repository: RecommendRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = BookDialogViewModel(repository) as T
}
