/*
 * A coroutine exception handler, registered under the given key, whose handleException body is
 * empty, so any exception it receives is dropped without a trace.
 */
package lib.bible

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 코루틴의 예외를 받아 아무것도 하지 않고 무시한다.
 */
class BibleExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
    }
}
