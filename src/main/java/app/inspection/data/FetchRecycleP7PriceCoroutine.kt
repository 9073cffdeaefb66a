/*
 * Fetches the recycle P7 configuration for the given recycle id from the inspection API, wrapped
 * in getResult.
 */
package app.inspection.data

import app.crypto.getResult
import app.inspection.api.InspectionApi
import app.net.client2.NetClient

class FetchRecycleP7PriceCoroutine(
    private val recycleId: String
) {
    suspend fun execute() = getResult {
        val api = NetClient.instance.createService(InspectionApi::class.java)
        api.getRecycleP7Config(recycleId)
    }
}
