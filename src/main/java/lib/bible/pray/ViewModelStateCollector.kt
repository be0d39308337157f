package lib.bible.pray

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards quiz state emissions to the fragment's view model.
 */
internal class ViewModelStateCollector(
    private val scope: PraySummaryFragment
) : FlowCollector<PrayViewModel.PrayQuizState> {
    override suspend fun emit(value: PrayViewModel.PrayQuizState) = handleState(value)

    suspend fun handleState(it: PrayViewModel.PrayQuizState) {
        // Only DateUpdated has an effect. Every other state is ignored.
        when (it) {
            is PrayViewModel.PrayQuizState.DateUpdated -> {
                scope.viewModel.dateStr = it.date
            }

            else -> {

            }
        }
    }
}
