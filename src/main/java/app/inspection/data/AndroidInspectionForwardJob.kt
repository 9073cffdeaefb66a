/*
 * Forwards a request from the Android inspection app. It picks a full URL for the given path, logs
 * the path and the URL, then posts the JSON body to that URL through InspectionApi. The whole call
 * runs inside getResponseBody.
 */
package app.inspection.data

import android.util.Log
import app.crypto.getResponseBody
import app.net.client2.NetClient
import app.inspection.api.InspectionApi
import app.recycle.dialog.BaseApiConfig
import app.recycle.dialog.BaseApiType
import com.google.gson.JsonObject

/**
 * 接口请求转发
 */
suspend fun requestForAndroidInspectionApp(path: String, body: JsonObject) = getResponseBody {
    Log.d("HomePageFragment", "Android 请求转发 path = $path")
    // 以下路径走默认接口地址，其余路径按环境拼接网关地址
    val url = if (path == "jdx-qa-service/app/inspection/report/receive/inspection-app/v2" ||
        path == "jdx-qa-service/app/inspection-app/report/create" ||
        path == "jdx-qa-service/app/inspection-app/remainder-detail" ||
        path == "jdx-qa-service/app/inspection-app/hidden-config" ||
        path == "jdx-qa-service/app/inspection-app/official-inspection"
    ) {
        // Only these five exact strings, matched by equality, get the configured base URL with the
        // path appended. Any other path goes to a gateway, including one that differs only by case
        // or a leading slash.
        BaseApiConfig.getBaseUrl() + path
    } else {
        // The API type picks the gateway host. UAT and FAT each have their own host, and any other
        // type falls through to the HTTPS gateway. All three hosts use the same service prefix
        // before the path.
        if (BaseApiConfig.getBaseApiType() == BaseApiType.BASE_API_UAT.type) {
            "http://uat-gateway.inspection.example/opt-app-service/$path"
        } else if (BaseApiConfig.getBaseApiType() == BaseApiType.BASE_API_FAT.type) {
            "http://test1-gateway.inspection.example/opt-app-service/$path"
        } else {
            "https://gateway.inspection.example/opt-app-service/$path"
        }
    }

    Log.d("HomePageFragment", "Android 请求转发 url = $url")
    // The body is sent unchanged to whichever URL was chosen above.
    NetClient.getService(InspectionApi::class.java).postToUrl(url = url, req = body)
}
