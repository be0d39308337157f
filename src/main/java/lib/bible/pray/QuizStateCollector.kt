/*
 * Feeds the view model's quiz state flow into the screen. Each ProgressState sets the progress
 * bar's max and value and a "current/total" label, so 3 of 10 shows "3/10"; other states are
 * ignored.
 */
package lib.bible.pray

import kotlinx.coroutines.flow.FlowCollector

class QuizStateCollector(private val fragment: PrayQuizFragment): FlowCollector<PrayViewModel.PrayQuizState> {
    override suspend fun emit(value: PrayViewModel.PrayQuizState) {
        handleState(value)
    }
    private fun handleState(state: PrayViewModel.PrayQuizState) {

        when(state){
            is PrayViewModel.PrayQuizState.ProgressState ->{
                fragment.binding.progressbarQuiz.max = state.total
                fragment.binding.progressbarQuiz.progress = state.current
                fragment.binding.textQuizStep.text = "${state.current}/${state.total}"
            }
            else -> {}
        }
    }
}
