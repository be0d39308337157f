@file:OptIn(kotlinx.serialization.ExperimentalSerializationApi::class)

package lib.page.core

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.json.JsonConfiguration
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
abstract class TreeDecoder(val json: JsonFormat, open val jsonObject: JsonMap) : Decoder, CompositeDecoder {
    private var currentTag: String? = null

    val configuration: JsonConfiguration get() = json.configuration

    override val serializersModule: SerializersModule get() = json.serializersModule

    abstract fun getValueByTag(tag: String): JsonNode

    abstract fun checkUnknownKeys(descriptor: ElementDescriptor)

    open fun getElementName(descriptor: ElementDescriptor, index: Int): String = descriptor.getElementName(index)

    fun getTag(descriptor: ElementDescriptor, index: Int): String = getElementName(descriptor, index)

    open fun canDecodeValue(): Boolean = currentValue() !is NullValue

    private fun currentValue(): JsonNode = currentTag?.let { getValueByTag(it) } ?: jsonObject

    private fun primitive() = currentValue() as PrimitiveValue

    private fun at(descriptor: ElementDescriptor, index: Int) = apply { currentTag = getTag(descriptor, index) }

    override fun beginStructure(descriptor: ElementDescriptor): CompositeDecoder =
        MapDecoder(json, currentValue() as JsonMap)

    override fun endStructure(descriptor: ElementDescriptor) = checkUnknownKeys(descriptor)

    override fun decodeNotNullMark() = canDecodeValue()
    override fun decodeNull(): Nothing? = null
    override fun decodeBoolean() = primitive().boolean
    override fun decodeByte() = primitive().int.toByte()
    override fun decodeShort() = primitive().int.toShort()
    override fun decodeChar() = primitive().content.single()
    override fun decodeInt() = primitive().int
    override fun decodeLong() = primitive().long
    override fun decodeFloat() = primitive().float
    override fun decodeDouble() = primitive().double
    override fun decodeString() = primitive().content
    override fun decodeEnum(enumDescriptor: ElementDescriptor) = enumDescriptor.getJsonNameIndex(json, decodeString())
    override fun decodeInline(descriptor: ElementDescriptor): Decoder = this

    override fun decodeBooleanElement(descriptor: ElementDescriptor, index: Int) = at(descriptor, index).decodeBoolean()
    override fun decodeByteElement(descriptor: ElementDescriptor, index: Int) = at(descriptor, index).decodeByte()
    override fun decodeShortElement(descriptor: ElementDescriptor, index: Int) = at(descriptor, index).decodeShort()
    override fun decodeCharElement(descriptor: ElementDescriptor, index: Int) = at(descriptor, index).decodeChar()
    override fun decodeIntElement(descriptor: ElementDescriptor, index: Int) = at(descriptor, index).decodeInt()
    override fun decodeLongElement(descriptor: ElementDescriptor, index: Int) = at(descriptor, index).decodeLong()
    override fun decodeFloatElement(descriptor: ElementDescriptor, index: Int) = at(descriptor, index).decodeFloat()
    override fun decodeDoubleElement(descriptor: ElementDescriptor, index: Int) = at(descriptor, index).decodeDouble()
    override fun decodeStringElement(descriptor: ElementDescriptor, index: Int) = at(descriptor, index).decodeString()
    override fun decodeInlineElement(descriptor: ElementDescriptor, index: Int): Decoder = at(descriptor, index)

    override fun <T> decodeSerializableElement(
        descriptor: ElementDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T>,
        previousValue: T?
    ): T = at(descriptor, index).decodeSerializableValue(deserializer)

    override fun <T : Any> decodeNullableSerializableElement(
        descriptor: ElementDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T?>,
        previousValue: T?
    ): T? = at(descriptor, index).decodeNullableSerializableValue(deserializer)
}
