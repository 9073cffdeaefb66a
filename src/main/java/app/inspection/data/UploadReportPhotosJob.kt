/*
 * Uploads a list of multipart photo parts through InspectionApi.uploadPictures, with the call
 * wrapped by getResult.
 */
package app.inspection.data

import app.crypto.getResult
import app.net.client2.NetClient
import app.inspection.api.InspectionApi
import okhttp3.MultipartBody

suspend fun uploadReportPhotos(pictures: List<MultipartBody.Part>, taskId: String) = getResult {
    // The taskId argument is sent as the reportNo parameter.
    NetClient.getService(InspectionApi::class.java).uploadPictures(photos = pictures, reportNo = taskId)
}
