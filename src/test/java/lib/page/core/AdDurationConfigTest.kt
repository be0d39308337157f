/*
 * Checks that Gson fills AdDurationConfig from an "ad_duration" object and leaves it null when the
 * key is absent.
 */
package lib.page.core

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AdDurationConfigTest {
    @Test
    fun readsAdDurationsWhenPresent() {
        val config = Gson().fromJson("""{"ad_duration":{"main":3000}}""", AdDurationConfig::class.java)
        // The JSON number 3000 comes back as the Long 3000 under "main".
        assertEquals(hashMapOf("main" to 3000L), config.getAdDurations())
        assertNull(Gson().fromJson("{}", AdDurationConfig::class.java).getAdDurations())
    }
}
