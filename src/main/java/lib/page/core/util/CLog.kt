package lib.page.core.util

import android.util.Log

/** Debug logger: one tag for the app, or the caller's own tag. */
object CLog {
    private const val TAG = "Bible"

    fun d(msg: String?) = d(TAG, msg)
    /**
     * A null message is logged as the text "null".
     */
    fun d(tag: String, msg: String?) { Log.d(tag, msg.toString()) }
    fun e(msg: String?) = e(TAG, msg)
    fun e(tag: String, msg: String?) { Log.e(tag, msg.toString()) }
    fun w(msg: String?) { Log.w(TAG, msg.toString()) }
    fun i(tag: String, msg: String?) { Log.i(tag, msg.toString()) }
    fun v(msg: String?) = v(TAG, msg)
    fun v(tag: String, msg: String?) { Log.v(tag, msg.toString()) }
}
