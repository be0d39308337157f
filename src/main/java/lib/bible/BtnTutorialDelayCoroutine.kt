/*
 * Suspends the calling coroutine for 300 ms when invoked, then returns.
 */
package lib.bible

import kotlinx.coroutines.delay

class BtnTutorialDelayCoroutine {
    suspend operator fun invoke() {
        delay(300)
    }
}
