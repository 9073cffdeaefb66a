package app.logging

import android.util.Log

/**
 * The app's log entry point: lines go to logcat under the tag, prefixed by their type.
 */
object LogUtil {
    fun log(tag: String = "JDX", msg: String, type: LogType? = null) {
        Log.i(tag, if (type == null) msg else "[$type] $msg")
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
