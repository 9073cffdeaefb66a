/*
 * Posts an error report as JSON to a URL chosen by the caller and returns the outcome as LiveData;
 * one shared instance comes from the SafeLazy companion.
 */
package app.inspection.data

import androidx.lifecycle.LiveData
import app.crypto.getResult
import app.crypto.networkOnlyLiveData
import app.inspection.api.UrlPostApi
import app.lazy.SafeLazy
import app.net.client2.NetClient
import com.qualador.jdx.jdx_httpcore.Result
import com.google.gson.JsonElement

class ErrorReportRepository private constructor() {

  /**
   * The url is passed whole to postToUrl, so the caller picks the endpoint.
   */
  fun reportError(url: String, req: JsonElement): LiveData<Result<Any>> = networkOnlyLiveData {
    getResult {
      val postApi = NetClient.createService(UrlPostApi::class.java)
      postApi.postToUrl(url, req)
    }
  }

  // Lazily created shared instance
  companion object : SafeLazy<ErrorReportRepository>(::ErrorReportRepository)
}
