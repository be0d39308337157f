/*
 * Reads kotlinx.serialization values from an already parsed JsonObject instead of JSON text.
 * Element calls first point the decoder at one key through at(), which stores the tag, and then
 * run the plain decode call, which reads the JsonElement under that tag, or the whole object when
 * no tag is set. Subclasses supply how a tag maps to a value and how keys the descriptor does not
 * name are handled. Because the tag is shared state, each element read must go through at() before
 * its value is taken.
 */
@file:OptIn(kotlinx.serialization.ExperimentalSerializationApi::class)

package lib.page.core

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.double
import kotlinx.serialization.json.float
import kotlinx.serialization.json.int
import kotlinx.serialization.json.long
import kotlinx.serialization.modules.SerializersModule

/**
 * Decodes a JSON object tree. Each element is read from the value under its tag (its key in the
 * object); a nested object gets its own decoder.
 */
abstract class TreeDecoder(val json: Json, open val jsonObject: JsonObject) : Decoder, CompositeDecoder {
    /**
     * Key of the element being read. It stays set from one at() call to the next, and while it is
     * null the decoder reads its whole object.
     */
    private var currentTag: String? = null

    val configuration: JsonConfiguration get() = json.configuration

    override val serializersModule: SerializersModule get() = json.serializersModule

    /**
     * Maps a tag to its JsonElement; every primitive read and every nested structure gets its
     * value through this.
     */
    abstract fun getValueByTag(tag: String): JsonElement

    /**
     * Called from endStructure once a structure has been read, with that structure's descriptor.
     */
    abstract fun checkUnknownKeys(descriptor: SerialDescriptor)

    /**
     * Open so that a subclass can map an element to a different key; getTag always goes through
     * this.
     */
    open fun getElementName(descriptor: SerialDescriptor, index: Int): String = descriptor.getElementName(index)

    fun getTag(descriptor: SerialDescriptor, index: Int): String = getElementName(descriptor, index)

    /**
     * False for a JSON null. decodeNotNullMark passes this on, so a nullable element then becomes
     * null through decodeNull.
     */
    open fun canDecodeValue(): Boolean = currentValue() !is JsonNull

    private fun currentValue(): JsonElement = currentTag?.let { getValueByTag(it) } ?: jsonObject

    /**
     * Throws a ClassCastException when the current value is an object or an array.
     */
    private fun primitive() = currentValue() as JsonPrimitive

    private fun at(descriptor: SerialDescriptor, index: Int) = apply { currentTag = getTag(descriptor, index) }

    /**
     * The current value must be a JsonObject, or the cast throws; the nested decoder reads only
     * that object.
     */
    override fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder =
        MapDecoder(json, currentValue() as JsonObject)

    override fun endStructure(descriptor: SerialDescriptor) = checkUnknownKeys(descriptor)

    override fun decodeNotNullMark() = canDecodeValue()
    override fun decodeNull(): Nothing? = null
    override fun decodeBoolean() = primitive().boolean
    /**
     * Reads an Int and then truncates it, so 300 becomes 44 instead of failing.
     */
    override fun decodeByte() = primitive().int.toByte()
    override fun decodeShort() = primitive().int.toShort()
    /**
     * Throws unless the text is exactly one character long.
     */
    override fun decodeChar() = primitive().content.single()
    override fun decodeInt() = primitive().int
    override fun decodeLong() = primitive().long
    override fun decodeFloat() = primitive().float
    override fun decodeDouble() = primitive().double
    override fun decodeString() = primitive().content
    override fun decodeEnum(enumDescriptor: SerialDescriptor) = enumDescriptor.getJsonNameIndex(json, decodeString())
    /**
     * An inline value is read straight from the current value, with no new decoder.
     */
    override fun decodeInline(descriptor: SerialDescriptor): Decoder = this

    override fun decodeBooleanElement(descriptor: SerialDescriptor, index: Int) = at(descriptor, index).decodeBoolean()
    override fun decodeByteElement(descriptor: SerialDescriptor, index: Int) = at(descriptor, index).decodeByte()
    override fun decodeShortElement(descriptor: SerialDescriptor, index: Int) = at(descriptor, index).decodeShort()
    override fun decodeCharElement(descriptor: SerialDescriptor, index: Int) = at(descriptor, index).decodeChar()
    override fun decodeIntElement(descriptor: SerialDescriptor, index: Int) = at(descriptor, index).decodeInt()
    override fun decodeLongElement(descriptor: SerialDescriptor, index: Int) = at(descriptor, index).decodeLong()
    override fun decodeFloatElement(descriptor: SerialDescriptor, index: Int) = at(descriptor, index).decodeFloat()
    override fun decodeDoubleElement(descriptor: SerialDescriptor, index: Int) = at(descriptor, index).decodeDouble()
    override fun decodeStringElement(descriptor: SerialDescriptor, index: Int) = at(descriptor, index).decodeString()
    override fun decodeInlineElement(descriptor: SerialDescriptor, index: Int): Decoder = at(descriptor, index)

    /**
     * previousValue is not used; the element is always decoded anew from its tag.
     */
    override fun <T> decodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T>,
        previousValue: T?
    ): T = at(descriptor, index).decodeSerializableValue(deserializer)

    override fun <T : Any> decodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T?>,
        previousValue: T?
    ): T? = at(descriptor, index).decodeNullableSerializableValue(deserializer)
}
