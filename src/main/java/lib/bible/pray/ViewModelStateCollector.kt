/*
 * Collects PrayQuizState values from the view model's flow, copies the date of a DateUpdated state
 * into viewModel.dateStr and ignores every other state.
 */
package lib.bible.pray

import kotlinx.coroutines.flow.FlowCollector

internal class ViewModelStateCollector(
    private val fragment: PraySummaryFragment
) : FlowCollector<PrayViewModel.PrayQuizState> {
    /**
     * Each emitted value goes straight to handleState.
     */
    override suspend fun emit(value: PrayViewModel.PrayQuizState) = handleState(value)

    suspend fun handleState(state: PrayViewModel.PrayQuizState) {
        when (state) {
            is PrayViewModel.PrayQuizState.DateUpdated -> {
                fragment.viewModel.dateStr = state.date
            }

            else -> {

            }
        }
    }
}
