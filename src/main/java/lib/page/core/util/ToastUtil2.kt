/*
 * Shows toasts from a text or a string resource, using the application context, so no activity is
 * needed.
 */
package lib.page.core.util

import android.view.Gravity
import android.widget.Toast
import androidx.annotation.StringRes
import lib.page.core.BaseApplication2
import lib.page.core.dpToPx

/** Toasts from anywhere, on the application context. */
object ToastUtil2 {
    fun message(text: String, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(BaseApplication2.getAppContext(), text, duration).show()
    }

    /**
     * Looks the string up and then uses the text overload.
     */
    fun message(@StringRes textRes: Int, duration: Int = Toast.LENGTH_SHORT) =
        message(BaseApplication2.getAppContext().getString(textRes), duration)

    /** A toast near the top of the screen. */
    fun messageTop(text: String, duration: Int = Toast.LENGTH_SHORT) {
        val toast = Toast.makeText(BaseApplication2.getAppContext(), text, duration)
        // The toast is placed at the top centre and pushed 80 dp down from the top edge.
        toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, dpToPx(80))
        toast.show()
    }

    fun messageTop(@StringRes textRes: Int, duration: Int = Toast.LENGTH_SHORT) =
        messageTop(BaseApplication2.getAppContext().getString(textRes), duration)
}
