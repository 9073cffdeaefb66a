/*
 * Registers the device for push, writes one log file for each of the three days before today, and
 * delivers a log request covering the two most recent of those days. The app must upload exactly
 * those two files under the request's log id, delete them, keep the oldest file, and acknowledge
 * the push.
 */
package com.qualador.jdx.machineman

import cn.jpush.android.service.JCommonService
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.backend.isAcked
import standin.backend.pushExtras
import standin.backend.sendPush
import standin.backend.uploadedLogs
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A log request pushed by the server uploads the log files of the days it names, which are then deleted. */
@RunWith(RobolectricTestRunner::class)
class LogUploadTest {
    @Test
    fun logRequestUploadsTheFilesOfItsDays() {
        val backend = AppLauncher.backend()
        val phone = "13800138032"
        backend.registerUser(phone, "周回收", 4)
        AppLauncher.logInToHome(backend, phone)
        val app = RuntimeEnvironment.getApplication()
        JCommonService.register(app, "rid-0032")
        waitUntil { backend.pushClient(phone) == "rid-0032" }
        // the logs the app wrote on the three days before today
        val day = { n: Int -> SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(System.currentTimeMillis() - n * 86_400_000L)) }
        // files[0] is yesterday's log, files[1] the day before's, and files[2] is from three days
        // ago.
        val files = (1..3).map { n -> File(app.filesDir, "logs/${day(n)}.log").apply { parentFile!!.mkdirs(); writeText("line of ${day(n)}\n") } }

        // The range runs from the start of day(2) to the end of day(1). It covers files[1] and
        // files[0] but not files[2].
        val request = backend.sendPush(phone, "type" to "10", "logId" to "77",
            "startTime" to "${day(2)} 00:00:00", "endTime" to "${day(1)} 23:59:59")
        JCommonService.deliverMessage(app, request, backend.pushExtras(request))
        // Both the upload and the removal of yesterday's file are awaited before anything else is
        // checked.
        waitUntil { backend.uploadedLogs("77") != null && !files[0].exists() }

        assertEquals(mapOf("${day(2)}.log" to "line of ${day(2)}\n", "${day(1)}.log" to "line of ${day(1)}\n"), backend.uploadedLogs("77"))
        assertTrue(files[2].exists() && !files[1].exists() && backend.isAcked(request))
        backend.shutdown()
    }
}
