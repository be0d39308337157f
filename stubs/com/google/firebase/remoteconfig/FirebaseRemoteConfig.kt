package com.google.firebase.remoteconfig

import android.content.res.XmlResourceParser
import lib.bible.R
import lib.page.core.BaseApplication2

/**
 * Stand-in for Firebase Remote Config, which has no backend here: fetching changes nothing, and
 * every value comes from the defaults that ship with the app (res/xml/remote_config_defaults.xml,
 * the defaults-map format of Remote Config).
 */
class FirebaseRemoteConfig private constructor() {
    private val defaults: Map<String, String> by lazy { readDefaults() }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): FirebaseRemoteConfig = this

    /**
     * Fetches nothing and returns itself; the real call returns a Task.
     */
    fun fetchAndActivate(): FirebaseRemoteConfig = this

    fun getString(key: String): String = defaults[key] ?: ""

    private fun readDefaults(): Map<String, String> {
        val values = HashMap<String, String>()
        val parser = BaseApplication2.getAppContext().resources.getXml(R.xml.remote_config_defaults)
        var tag: String? = null
        var key: String? = null
        while (parser.next() != XmlResourceParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlResourceParser.START_TAG -> tag = parser.name
                XmlResourceParser.TEXT -> if (tag == "key") key = parser.text else if (tag == "value" && key != null) values[key] = parser.text
                XmlResourceParser.END_TAG -> tag = null
            }
        }
        parser.close()
        return values
    }

    /** As Remote Config's setDefaultsAsync(map): these values replace the shipped defaults. */
    fun setDefaultsAsync(values: Map<String, Any>): FirebaseRemoteConfig {
        (defaults as MutableMap<String, String>).putAll(values.mapValues { it.value.toString() })
        return this
    }

    companion object {
        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
