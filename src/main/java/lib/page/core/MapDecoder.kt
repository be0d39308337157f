/*
 * Decodes a class-like structure from a JSON object by walking the descriptor's elements in order
 * and reporting which ones to read. decodeElementIndex keeps a cursor in currentIndex across calls
 * and sets missingOptional when an absent nullable element is to be read as null, which
 * canDecodeValue then reports. Element names are resolved through alternative names when enabled,
 * values are fetched by name through getValueByTag, and checkUnknownKeys rejects object keys that
 * match no element. When given a polymorphic descriptor, the same decoder serves that structure
 * and tolerates the discriminator key.
 */
package lib.page.core

import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

open class MapDecoder(
    json: Json,
    override val jsonObject: JsonObject,
    private val polyDiscriminator: String? = null,
    private val polyDescriptor: SerialDescriptor? = null
) : TreeDecoder(json, jsonObject) {
    private var currentIndex = 0
    private var missingOptional = false

    override fun canDecodeValue(): Boolean {
        return !missingOptional && super.canDecodeValue()
    }

    override fun decodeElementIndex(descriptor: SerialDescriptor): Int {
        while (currentIndex < descriptor.elementsCount) {
            val name = getTag(descriptor, currentIndex++)
            val index = currentIndex - 1
            // Reset for each element so a flag left by the previous element cannot leak; when the
            // key is present, isOptionalMissing is short-circuited and the flag stays false.
            missingOptional = false
            // isIgnorableNull is reached only when the key exists or missingOptional is false with
            // the key present, because getValueByTag throws on absent keys.
            if ((jsonObject.containsKey(name) || isOptionalMissing(descriptor, index)) &&
                (!configuration.coerceInputValues || missingOptional || !isIgnorableNull(
                    descriptor,
                    index,
                    name
                ))
            ) {
                return index
            }
        }
        return CompositeDecoder.DECODE_DONE
    }

    override fun getElementName(descriptor: SerialDescriptor, index: Int): String {
        descriptor.validate(json)
        val name = descriptor.getElementName(index)
        if (!configuration.useAlternativeNames) return name

        /*
         * Return the original name if the object contains it.
         */
        if (name in jsonObject.keys) return name

        /*
         * Otherwise find the key whose alternative name maps to this index.
         */
        val alternativeNamesMap = json.getAlternativeNamesMap(descriptor)
        // Example: element 2 declared as "id" with alternative "ID"; an object holding only "ID"
        // yields "ID".
        return jsonObject.keys.find { alternativeNamesMap[it] == index } ?: name
    }

    override fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder {
        // Reuses this decoder because the discriminator and the fields sit in the same JSON
        // object.
        return if (descriptor === polyDescriptor) this else super.beginStructure(descriptor)
    }

    override fun checkUnknownKeys(descriptor: SerialDescriptor) {
        if (configuration.ignoreUnknownKeys || descriptor.kind is PolymorphicKind) return
        descriptor.validate(json)
        val keysToIgnore = ElementNames.of(descriptor) +
                if (configuration.useAlternativeNames)
                    json.schemaCache[descriptor, alternativeNamesKey]?.keys
                            ?: emptySet() else emptySet()
        jsonObject.keys.forEach {
            if (it !in keysToIgnore && it != polyDiscriminator) {
                // Throws on the first key that is not an element name, an alternative name or the
                // discriminator.
                throw JsonExceptions.unknownKey(it, jsonObject.toString())
            }
        }
    }

    override fun getValueByTag(tag: String): JsonElement = jsonObject.getValue(tag)

    /*
     * Marks an element that is nullable and not optional, so that it is read as null
     * when explicit nulls are not required.
     */
    fun isOptionalMissing(descriptor: SerialDescriptor, index: Int): Boolean {
        return (!json.configuration.explicitNulls && !descriptor.isElementOptional(index) &&
                descriptor.getElementDescriptor(index).isNullable).also {
            missingOptional = it
        }
    }

    /*
     * Tells whether the element should be skipped: a null for a non-nullable element,
     * or an enum value whose name is unknown.
     */
    fun isIgnorableNull(descriptor: SerialDescriptor, index: Int, childName: String): Boolean {
        val elementDescriptor = descriptor.getElementDescriptor(index)
        if (!elementDescriptor.isNullable && getValueByTag(childName) is JsonNull) {
            return true
        }
        return elementDescriptor.kind == SerialKind.ENUM && !(elementDescriptor.isNullable && getValueByTag(childName) is JsonNull) &&
                ((getValueByTag(childName) as? JsonPrimitive)?.contentOrNull?.let { value ->
                    elementDescriptor.getJsonNameIndex(json, value) == CompositeDecoder.UNKNOWN_NAME
                } ?: false)
    }
}
