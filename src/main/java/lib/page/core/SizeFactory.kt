/*
 * Function object that parses a Size by delegating to Size.fromJson.
 */
package lib.page.core

import org.json.JSONObject

object SizeFactory : (ParsingEnvironment, JSONObject) -> Size {
    override fun invoke(env: ParsingEnvironment, json: JSONObject): Size = Size.fromJson(env, json)
}
