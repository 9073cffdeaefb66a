/*
 * Top-level helpers for the process name, URI resolution, the notification switch and the app's
 * system details page. getCurrentProcessName reads the running process name by reflection on the
 * framework's ActivityThread, and isMainProcess compares that name with the package name. The
 * other helpers accept a nullable context and return false, or do nothing, when it is null.
 */
package app.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

/*
 * 应用辅助工具
 */

/**
 * 通过反射，获取当前进程名称
 *
 * @param context 应用上下文
 * @return 进程名称，获取失败时返回空字符串
 */
fun getCurrentProcessName(context: Context): String {
    try {
        // Reflection reaches the hidden ActivityThread class. Any failure, such as a missing class
        // or method, drops to the catch and yields an empty string.
        val activityThread: Class<*> = Class.forName("android.app.ActivityThread")
        val currentActivityThreadMethod = activityThread.getDeclaredMethod("currentActivityThread")
        currentActivityThreadMethod.isAccessible = true
        // currentActivityThread is static, so it is invoked with a null receiver.
        val currentActivityThread: Any = currentActivityThreadMethod.invoke(null)
        // 实例方法 ActivityThread.getProcessName()
        val getProcessName = activityThread.getDeclaredMethod("getProcessName")
        getProcessName.isAccessible = true
        return getProcessName.invoke(currentActivityThread) as String
    } catch (e: Throwable) {
        return ""
    }
}

/**
 * 判断URI可否成功打开
 */
fun canOpenUri(context: Context?, uri: String): Boolean {
    // A null context or a blank URI returns false before any parsing.
    if (null == context || uri.isBlank()) return false
    val packageManager = context.packageManager
    val i = Intent(Intent.ACTION_VIEW)
    val uri = Uri.parse(uri)
    i.data = uri
    // Returns true when at least one activity resolves an ACTION_VIEW intent for this URI.
    val list = packageManager.queryIntentActivities(i, PackageManager.GET_RESOLVED_FILTER)
    return list.size > 0
}

/**
 * 判断当前进程是否为主进程
 */
public fun Context.isMainProcess(): Boolean {
    // The main process is named after the package, and secondary processes add a suffix. An empty
    // name from a failed lookup therefore gives false.
    return getCurrentProcessName(this) == packageName
}

/**
 * 获取 APP 系统通知开关状态
 */
fun isNotificationEnabled(context: Context?): Boolean {
    if (context == null) return false
    // The application context is used so that the check does not depend on the caller's context.
    val compat = NotificationManagerCompat.from(context.applicationContext)
    return compat.areNotificationsEnabled()
}

/**
 * 打开应用详情系统设置
 */
fun openAppSettings(context: Activity?) {
    if (context == null) return
    val intent = Intent()
    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    // The package: URI tells the settings screen which app's details to show.
    intent.setData(Uri.parse("package:${context.packageName}"))
    // 903 is the request code that comes back to this activity's onActivityResult.
    context.startActivityForResult(intent, 903)
}
