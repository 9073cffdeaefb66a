package app.common

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日期格式化
 */
class DateUtils private constructor() {

    companion object {
        val shared = DateUtils()
    }

    /**
     * 当前时间，如 20240131_235959，可用于文件名
     */
    fun formatTimestamp(): String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
}
