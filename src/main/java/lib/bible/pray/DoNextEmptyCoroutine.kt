/*
 * A suspend step that does nothing and returns at once.
 */
package lib.bible.pray

internal class DoNextEmptyCoroutine() {
    suspend fun run() {
    }
}
