@file:OptIn(kotlinx.serialization.ExperimentalSerializationApi::class)

package lib.page.core

import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import java.util.concurrent.ConcurrentHashMap

/** A key of a value that the schema cache keeps per descriptor. */
class SchemaKey<T : Any>

/** Maps each alternative name (from @JsonNames) to the index of its element. */
val alternativeNamesKey = SchemaKey<Map<String, Int>>()

/** Values computed once per descriptor. They depend on the descriptor only, so all formats share it. */
object SchemaCache {
    /**
     * Each entry is keyed by descriptor and key together, so one descriptor can hold several
     * values. ConcurrentHashMap lets decoders on different threads share the cache.
     */
    private val values = ConcurrentHashMap<Pair<SerialDescriptor, SchemaKey<*>>, Any>()

    /**
     * The casts hold because each SchemaKey is typed with the value stored under it.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T : Any> get(descriptor: SerialDescriptor, key: SchemaKey<T>): T? = values[descriptor to key] as T?

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getOrPut(descriptor: SerialDescriptor, key: SchemaKey<T>, compute: () -> T): T =
        values.getOrPut(descriptor to key, compute) as T
}

/**
 * Every Json instance returns the same process-wide cache.
 */
val Json.schemaCache: SchemaCache get() = SchemaCache

fun Json.getAlternativeNamesMap(descriptor: SerialDescriptor): Map<String, Int> =
    schemaCache.getOrPut(descriptor, alternativeNamesKey) {
        val names = HashMap<String, Int>()
        // If two elements list the same alternative name, the later index wins.
        for (index in 0 until descriptor.elementsCount) {
            descriptor.getElementAnnotations(index).filterIsInstance<JsonNames>()
                .forEach { annotation -> annotation.names.forEach { names[it] = index } }
        }
        names
    }

/** Puts the alternative names in the schema cache when they are used, as checkUnknownKeys reads them from it. */
fun SerialDescriptor.validate(json: Json) {
    // The result is discarded; this call only fills the cache.
    if (json.configuration.useAlternativeNames) json.getAlternativeNamesMap(this)
}

/** The index of the element (or enum entry) named [name] in JSON, or UNKNOWN_NAME (-3). */
fun SerialDescriptor.getJsonNameIndex(json: Json, name: String): Int {
    val index = getElementIndex(name)
    // The element's own name is tried first. Alternative names are used only when that name is
    // unknown and alternative names are on.
    if (index != CompositeDecoder.UNKNOWN_NAME || !json.configuration.useAlternativeNames) return index
    return json.getAlternativeNamesMap(this)[name] ?: CompositeDecoder.UNKNOWN_NAME
}

object ElementNames {
    fun of(descriptor: SerialDescriptor): Set<String> =
        (0 until descriptor.elementsCount).mapTo(HashSet()) { descriptor.getElementName(it) }
}

object JsonExceptions {
    fun unknownKey(key: String, input: String) = SerializationException(
        "Unknown key '$key'. Use 'ignoreUnknownKeys = true' in 'Json {}' to ignore it. Input: $input"
    )
}
