/*
 * Gson-mapped holder for an ad_duration map of string keys to long values.
 */
package lib.page.core

import com.google.gson.annotations.SerializedName

class AdDurationConfig {

     @SerializedName("ad_duration")
     private var adDurations: HashMap<String,Long>? = null

     fun getAdDurations(): HashMap<String,Long>? = adDurations

}
