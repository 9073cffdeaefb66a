/*
 * Sends a bitmap to a remote OCR HTTP endpoint and extracts IMEI numbers from the recognized
 * words. recognizeImei compresses the image to JPEG, Base64-encodes it, wraps it in an AliOcrReq
 * JSON body and POSTs it from a new background thread. The response is parsed into AliOcrRespModel
 * with Gson. Words mentioning IMEI lose their label and whitespace and are passed as a list to
 * onSuccess. Failures at any stage go to onError with the HTTP status or -1. Callbacks run on the
 * worker thread, except when creating or starting the thread fails.
 */
package app.ocr.ali

import android.graphics.Bitmap
import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import me.garririx.barcode_scanner.scanner.model.AliOcrReq
import me.garririx.barcode_scanner.scanner.model.AliOcrRespModel

private const val apiHost = "https://ocrapi-advanced.taobao.com"
private const val apiPath = "/ocrservice/advanced"
/**
 * Sent in the Authorization header as the word APPCODE, a space and this value.
 */
private const val appCode = "YOUR_APP_CODE"

fun recognizeImei(
    bitmap: Bitmap,
    onSuccess: (List<String>) -> Unit,
    onError: (Int, String) -> Unit
) {
    // Catches failures in creating or starting the thread, so onError then runs on the caller's
    // thread.
    try {
        Thread {
            try {
                val bout = ByteArrayOutputStream()
                //质量压缩方法，这里100表示最高质量，把压缩后的数据存放到bout中
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bout)
                val imgData = bout.toByteArray()
                // Base64.DEFAULT inserts line breaks into the output, and the resulting string is
                // carried inside the JSON body built by AliOcrReq.
                val imgStr = Base64.encodeToString(imgData, Base64.DEFAULT)
                val url = URL(apiHost + apiPath)
                val conn = url.openConnection()
                (conn as? HttpURLConnection)?.apply {
                    requestMethod = "POST"
                    connectTimeout = 10000
                    readTimeout = 10000
                    doOutput = true
                    doInput = true
                    // Streams the body in chunks of the default size, so no Content-Length has to
                    // be computed up front.
                    setChunkedStreamingMode(0)
                    useCaches = false
                    setRequestProperty("Accept", "application/json")

                    setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                    setRequestProperty("Accept-Encoding", "identity")
                    //这里不是oauth2的格式
                    setRequestProperty("Authorization", "APPCODE $appCode")
                    val reqJson = AliOcrReq(imgStr).toJson()
                    outputStream.use { os ->
                        os.bufferedWriter().use { pos ->
                            pos.write(reqJson)
                            pos.flush()
                        }
                    }
                    // Reading responseCode waits for the server's reply, so the request body must
                    // already be fully written and closed.
                    val status = responseCode
                    Log.d("Scanner", "AliOcrAnalyzer: resp code = $status")
                    if (status == 200) {
                        // The body is read only on 200, because HttpURLConnection's inputStream
                        // throws for error statuses.
                        val respStr = inputStream.bufferedReader().readText()
                        Log.d("Scanner", "AliOcrAnalyzer: ali ocr resp = $respStr")

                        val respModel = Gson().fromJson(
                            respStr,
                            AliOcrRespModel::class.java
                        )
                        val taxIdList = ArrayList<String>()
                        for (item in respModel.prism_wordsInfo) {
                            val imei = item.word
                            // Example: the word "IMEI1: 8612 3456" loses "IMEI1:" and then its
                            // spaces, giving "86123456". Words without IMEI are skipped.
                            if (imei.contains("IMEI") || imei.contains("imei")) {
                                // "IMEI1"/"IMEI2" are stripped before the bare "IMEI" so no digit is left behind
                                val finalBsn = imei.replace("IMEI:", "")
                                    .replace("IMEI：", "")
                                    .replace("IMEI1:", "")
                                    .replace("IMEI1：", "")
                                    .replace("IMEI2:", "")
                                    .replace("IMEI2：", "")
                                    .replace("IMEI1", "")
                                    .replace("IMEI2", "")
                                    .replace("IMEI", "")
                                    .replace("\\s+".toRegex(), "")
                                // A word that was only a label, such as "IMEI2", reduces to an
                                // empty string and is dropped.
                                if (finalBsn.isNotBlank()) {
                                    taxIdList.add(finalBsn)
                                }
                            }
                        }
                        Log.d("Scanner", "AliOcrAnalyzer: final imeis = $taxIdList")
                        if (taxIdList.isNotEmpty()) {
                            onSuccess(taxIdList)
                        } else {
                            onError(-1, "IMEI not found")
                        }
                    } else {
                        onError(status, responseMessage)
                    }
                }
            } catch (e: Exception) {
                Log.e("Scanner", "AliOcrAnalyzer: ali ocr error: $e")
                // Any failure in encoding, sending the request or parsing is reported with code -1
                // and the exception message.
                onError(-1, e.message ?: "未知错误")
            }
        }.start()
    } catch (e: Exception) {
        Log.e("Scanner", "AliOcrAnalyzer: ali ocr error: $e")
        onError(-1, e.message ?: "未知错误")
    }
}
