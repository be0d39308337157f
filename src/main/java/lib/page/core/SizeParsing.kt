package lib.page.core

import org.json.JSONObject

interface Hashable {
    fun hash(): Int
}

interface JsonSerializable {
    fun writeToJson(): JSONObject
}

class ParsingException(message: String) : RuntimeException(message)

fun interface ParsingErrorLogger {
    fun logError(e: Exception)
}

/** Gives the template registered for a type name, or null. */
fun interface TemplateProvider {
    fun get(type: String, json: JSONObject): Any?
}

class ParsingEnvironment(val logger: ParsingErrorLogger, val templates: TemplateProvider)

/** Builds a Size for a type that is not one of the known ones. */
fun interface SizeTemplate {
    fun resolve(env: ParsingEnvironment, json: JSONObject): Size
}

fun typeMismatch(json: JSONObject, key: String, value: Any?) =
    ParsingException("Value '$value' for key '$key' does not match the expected type in $json")

/** Reads the value of [key] as a T; a missing or other value is logged and thrown as a type mismatch. */
@Suppress("UNUSED_PARAMETER")
inline fun <reified T> JSONObject.read(key: String, logger: ParsingErrorLogger, env: ParsingEnvironment): T {
    // opt gives null for a missing key, which fails the check below unless T is nullable.
    val value = opt(key)
    // The check is on the runtime class with no conversion; for example, the string "5" fails for
    // T = Int.
    if (value is T) return value
    // The error is logged before it is thrown, so a caller that catches it still leaves a log
    // entry.
    throw typeMismatch(this, key, value).also(logger::logError)
}

class FixedSize(val value: Int) : Hashable, JsonSerializable {
    override fun hash() = value.hashCode()

    /**
     * Gives {"type":"fixed","value":n}; fromJson reads "value" back from this shape.
     */
    override fun writeToJson(): JSONObject = JSONObject().put("type", "fixed").put("value", value)

    companion object {
        fun fromJson(env: ParsingEnvironment, json: JSONObject) =
            FixedSize(json.read("value", logger = env.logger, env = env))
    }
}

class MatchParentSize : Hashable, JsonSerializable {
    /**
     * Every instance hashes to 0, since these sizes carry no value.
     */
    override fun hash() = 0

    override fun writeToJson(): JSONObject = JSONObject().put("type", "match_parent")

    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun fromJson(env: ParsingEnvironment, json: JSONObject) = MatchParentSize()
    }
}

class WrapContentSize : Hashable, JsonSerializable {
    override fun hash() = 0

    override fun writeToJson(): JSONObject = JSONObject().put("type", "wrap_content")

    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun fromJson(env: ParsingEnvironment, json: JSONObject) = WrapContentSize()
    }
}
