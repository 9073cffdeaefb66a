/*
 * Sends the item number and report number to the inspection API's bindItemNo call, wrapped in
 * getResult.
 */
package app.inspection.data

import app.crypto.getResult
import app.inspection.api.InspectionApi
import app.net.client2.NetClient

class BindItemNoCoroutine(
    private val itemNo: String,
    private val reportNo: String
) {
    suspend fun execute() = getResult {
        val api = NetClient.instance.createService(InspectionApi::class.java)
        api.bindItemNo(itemNo, reportNo)
    }
}
