/*
 * Posts the given iOS crash log JSON object unchanged to the inspection API's pushIosCrashLog
 * call, wrapped in getResult.
 */
package app.inspection.data

import app.crypto.getResult
import app.inspection.api.InspectionApi
import app.net.client2.NetClient
import com.google.gson.JsonObject

class PushIosCrashLogCoroutine(
    private val crashJson: JsonObject
) {
    suspend fun execute() = getResult {
        val api = NetClient.instance.createService(InspectionApi::class.java)
        api.pushIosCrashLog(crashJson)
    }
}
