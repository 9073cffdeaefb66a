/*
 * Formats time values and lists calendar days. formatMillis and formatTimestamp each build a new
 * SimpleDateFormat in the default locale on every call. getLogDates parses the first ten
 * characters of each time as yyyy-MM-dd and returns an empty list if either parse fails. It then
 * steps a Calendar forward one day at a time from start, adding each day until the day passes end,
 * so a start after end gives an empty list.
 */
package app.common

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 日期格式化
 */
class DateUtils private constructor() {

    companion object {
        val shared = DateUtils()

        /** Formats epoch milliseconds with the given pattern. */
        fun formatMillis(millis: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
    }

    /**
     * 当前时间，如 20240131_235959，可用于文件名
     */
    fun formatTimestamp(): String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())

    /**
     * The days (yyyy-MM-dd) from [startTime] to [endTime], both included; each starts with its date.
     */
    fun getLogDates(startTime: String, endTime: String): List<String> {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val start = runCatching { format.parse(startTime.take(10)) }.getOrNull() ?: return emptyList()
        val end = runCatching { format.parse(endTime.take(10)) }.getOrNull() ?: return emptyList()
        val day = Calendar.getInstance().apply { time = start }
        val dates = ArrayList<String>()
        while (!day.time.after(end)) {
            dates.add(format.format(day.time))
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        return dates
    }
}
