/*
 * Copies the date of each DateUpdated quiz state into the fragment's view model and ignores all
 * other states.
 */
package lib.bible.pray

import kotlinx.coroutines.flow.FlowCollector

internal class DateStateCollector<T>(
    private val fragment: QuranPrayEtcFragment
) : FlowCollector<T> {
    suspend fun handleDateState(state: PrayViewModel.PrayQuizState) {
        if (state is PrayViewModel.PrayQuizState.DateUpdated) {
            fragment.viewModel.dateStr = state.date
        }
    }

    override suspend fun emit(value: T) {
        // A value that is not a PrayQuizState throws ClassCastException.
        handleDateState(value as PrayViewModel.PrayQuizState)
    }
}
