/*
 * Drives MapDecoder over a parsed JSON object with a hand-written serializer for Item and checks
 * how it reads elements. It matches keys by name or by their JsonNames alias, and fills absent
 * elements according to explicitNulls. With coerceInputValues it replaces nulls and unknown enum
 * names with defaults. It rejects unknown keys unless ignoreUnknownKeys is on or the key is the
 * discriminator.
 */
@file:OptIn(kotlinx.serialization.ExperimentalSerializationApi::class)

package lib.page.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.serializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class MapDecoderTest {
    enum class Color { RED, BLUE }

    data class Item(val name: String, val count: Int, val color: Color, val backup: Color?)

    /** name (alias "title"); count and color optional with defaults; backup nullable, not optional. */
    object ItemSerializer : KSerializer<Item>, DescriptorHolder {
        /**
         * Elements are indexed 0 to 3 in declaration order, and deserialize's when relies on that.
         */
        override val descriptor = buildClassSerialDescriptor("Item") {
            element<String>("name", listOf(JsonNames("title")))
            element<Int>("count", isOptional = true)
            element<Color>("color", isOptional = true)
            element<Color?>("backup")
        }

        override fun deserialize(decoder: Decoder) = decoder.decodeStructure(descriptor) {
            // Starts from the defaults (count 1, color RED, backup RED); each decoded element
            // replaces one field.
            var item = Item("", 1, Color.RED, Color.RED)
            // Loops until decodeElementIndex returns an index outside 0 to 3, such as the
            // end-of-structure marker.
            while (true) item = when (decodeElementIndex(descriptor)) {
                0 -> item.copy(name = decodeStringElement(descriptor, 0))
                1 -> item.copy(count = decodeIntElement(descriptor, 1))
                2 -> item.copy(color = decodeSerializableElement(descriptor, 2, serializer<Color>()))
                3 -> item.copy(backup = decodeNullableSerializableElement(descriptor, 3, serializer<Color>()))
                else -> break
            }
            item
        }

        override fun serialize(encoder: Encoder, value: Item) = throw UnsupportedOperationException()
    }

    /**
     * The descriptor is passed only together with a discriminator, so the discriminator key is
     * only accepted when one is named.
     */
    private fun decode(json: Json, text: String, discriminator: String? = null) = MapDecoder(
        json, Json.parseToJsonElement(text).jsonObject, discriminator,
        ItemSerializer.descriptor.takeIf { discriminator != null }
    ).decodeSerializableValue(ItemSerializer)

    @Test
    fun readsElementsByNameOrAlternativeName() {
        assertEquals(Item("a", 2, Color.BLUE, Color.BLUE), decode(Json, """{"backup":"BLUE","color":"BLUE","count":2,"name":"a"}"""))
        // An absent nullable element is only read (as null) when explicit nulls are off.
        assertEquals(Item("a", 1, Color.RED, Color.RED), decode(Json, """{"title":"a"}"""))
        // With explicit nulls off, the absent nullable backup reads as null.
        assertEquals(Item("a", 1, Color.RED, null), decode(Json { explicitNulls = false }, """{"title":"a"}"""))
    }

    @Test
    fun coercesNullsAndUnknownEnumNamesToDefaults() {
        // backup is absent: it reads as null with nothing to coerce.
        val text = """{"name":"a","count":null,"color":"GREEN"}"""
        // With coercion on, null for count becomes the default 1, "GREEN" becomes RED, and backup
        // reads as null.
        assertEquals(Item("a", 1, Color.RED, null), decode(Json { coerceInputValues = true; explicitNulls = false }, text))
        // Without coercion, the unknown enum name "GREEN" fails.
        assertThrows(SerializationException::class.java) { decode(Json, """{"name":"a","color":"GREEN"}""") }
    }

    @Test
    fun refusesUnknownKeysUnlessIgnoredOrDiscriminator() {
        val text = """{"name":"a","kind":"item"}"""
        // "kind" is unknown, so the default Json refuses it; ignoring unknown keys, or naming
        // "kind" as the discriminator, lets it through.
        assertThrows(SerializationException::class.java) { decode(Json, text) }
        assertEquals("a", decode(Json { ignoreUnknownKeys = true }, text).name)
        assertEquals("a", decode(Json, text, discriminator = "kind").name)
    }
}
