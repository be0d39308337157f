/*
 * A sealed size value that is fixed, match-parent or wrap-content, each wrapping its own size
 * object. Value access, hashing and JSON writing all delegate to the wrapped object. fromJson
 * dispatches on the "type" field and falls back to registered templates for other types.
 */
package lib.page.core

import org.json.JSONException
import org.json.JSONObject

sealed class Size : Hashable, JsonSerializable {
    private var cachedHash: Int? = null

    open fun value(): Any {
        return when (this) {
            is Fixed -> this.value
            is MatchParent -> this.value
            is WrapContent -> this.value
        }
    }

    override fun hash(): Int {
        cachedHash?.let {
            return it
        }
        // Adding the subclass hash keeps variants with equal wrapped hashes apart; the result is
        // computed once and reused.
        val hash = this::class.hashCode() + when (this) {
            is Fixed -> this.value.hash()
            is MatchParent -> this.value.hash()
            is WrapContent -> this.value.hash()
        }
        cachedHash = hash
        return hash
    }

    @Throws(JSONException::class)
    override fun writeToJson(): JSONObject {
        // The written JSON is entirely what the wrapped object writes.
        return when (this) {
            is Fixed -> this.value.writeToJson()
            is MatchParent -> this.value.writeToJson()
            is WrapContent -> this.value.writeToJson()
        }
    }

    open class Fixed(val value: FixedSize) : Size()

    open class MatchParent(val value: MatchParentSize) : Size()

    open class WrapContent(val value: WrapContentSize) : Size()

    companion object {
        @Throws(ParsingException::class)
        fun fromJson(env: ParsingEnvironment, json: JSONObject): Size {
            val type: String = json.read("type", logger = env.logger, env = env)
            when (type) {
                "fixed" -> return Fixed(FixedSize.fromJson(env, json))
                "match_parent" -> return MatchParent(MatchParentSize.fromJson(env, json))
                "wrap_content" -> return WrapContent(WrapContentSize.fromJson(env, json))
            }

            // Unknown types are resolved through a registered template.
            val template = env.templates.get(type, json) as? SizeTemplate
            if (template == null) {
                throw typeMismatch(json, "type", type)
            }
            return template.resolve(env, json)
        }

        /**
         * Delegates to SizeFactory, which calls back into fromJson.
         */
        val creator: (ParsingEnvironment, JSONObject) -> Size = SizeFactory
    }
}
