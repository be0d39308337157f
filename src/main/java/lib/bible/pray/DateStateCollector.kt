package lib.bible.pray

import lib.page.core.ValueCollector

internal class DateStateCollector<T>(
    private val fragment: QuranPrayEtcFragment
) : ValueCollector<T> {
    suspend fun handleDateState(state: PrayViewModel.PrayQuizState) {
        if (state is PrayViewModel.PrayQuizState.DateUpdated) {
            fragment.viewModel.setDateStr(state.date)
        }
    }

    /**
     * Every emitted value is cast to PrayQuizState, so other types throw ClassCastException; only
     * DateUpdated changes state.
     */
    override suspend fun emit(value: T) {
        handleDateState(value as PrayViewModel.PrayQuizState)
    }
}
