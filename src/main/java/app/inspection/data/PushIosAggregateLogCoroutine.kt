/*
 * Posts the given iOS aggregate log JSON object unchanged to the inspection API's aggregateLog
 * call, wrapped in getResult.
 */
package app.inspection.data

import app.crypto.getResult
import app.inspection.api.InspectionApi
import app.net.client2.NetClient
import com.google.gson.JsonObject

class PushIosAggregateLogCoroutine(
    private val logJson: JsonObject
) {
    suspend fun execute() = getResult {
        val api = NetClient.instance.createService(InspectionApi::class.java)
        api.aggregateLog(logJson)
    }
}
