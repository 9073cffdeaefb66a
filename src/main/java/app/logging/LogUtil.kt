package app.logging

import android.util.Log
import com.qualador.jdx.frame_core.base.BaseApplication
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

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

    /**
     * Logs as [log] does and appends the line to the day's log file (yyyy-MM-dd.log).
     */
    fun write(tag: String = "JDX", msg: String, type: LogType? = null) {
        log(tag, msg, type)
        // One Date serves both the file name and the line's time, so a line written across
        // midnight still lands in its own day's file.
        val now = Date()
        // File errors are dropped; the logcat line is already out.
        runCatching {
            logFile(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now)).apply { parentFile?.mkdirs() }
                .appendText("${SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)} $tag ${type ?: ""} $msg\n")
        }
    }

    /**
     * Finds, off the main thread, the log files of the given days (yyyy-MM-dd) that exist.
     */
    fun queryLogFiles(dates: Array<String>, callback: LogFilesCallback) {
        // Each call starts a new thread.
        thread { callback.onFilesReady(dates.map(::logFile).filter { it.isFile }) }
    }

    private fun logFile(day: String) = File(BaseApplication.context.filesDir, "logs/$day.log")
}
