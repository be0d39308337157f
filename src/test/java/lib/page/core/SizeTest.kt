/*
 * Checks SizeFactory: it writes the three built-in size types back as the same JSON and gives
 * equal hashes for equal input. Any other type goes through the environment's templates, and an
 * unknown type throws ParsingException.
 */
package lib.page.core

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class SizeTest {
    /**
     * Halves "percent" into a fixed size, so 40 gives 20.
     */
    private val half = SizeTemplate { _, json -> Size.Fixed(FixedSize(json.getInt("percent") / 2)) }
    /**
     * Only the type "half" has a template; any other name resolves to null.
     */
    private val env = ParsingEnvironment({}, { type, _ -> if (type == "half") half else null })

    private fun parse(text: String) = SizeFactory(env, JSONObject(text))

    @Test
    fun writesBackWhatItParsed() {
        for (text in listOf("""{"type":"fixed","value":16}""", """{"type":"match_parent"}""", """{"type":"wrap_content"}""")) {
            assertEquals(text, parse(text).writeToJson().toString())
        }
        assertEquals(parse("""{"type":"fixed","value":16}""").hash(), parse("""{"type":"fixed","value":16}""").hash())
        // match_parent and wrap_content hash differently.
        assertNotEquals(parse("""{"type":"match_parent"}""").hash(), parse("""{"type":"wrap_content"}""").hash())
    }

    @Test
    fun resolvesOtherTypesThroughTemplates() {
        assertEquals(20, (parse("""{"type":"half","percent":40}""").value() as FixedSize).value)
        // "other" has neither a built-in type nor a template, so parsing fails.
        assertThrows(ParsingException::class.java) { parse("""{"type":"other"}""") }
    }
}
