package lib.page.core.util

import kotlin.random.Random

/**
 * randomInt throws when bound is 0 or negative.
 */
object FunctionUtil {
    /** A random number in 0 until [bound]. */
    fun randomInt(bound: Int): Int = Random.nextInt(bound)
}
