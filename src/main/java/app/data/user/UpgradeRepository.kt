/*
 * Downloads an APK from a URL into a fixed file under saveDir and reports progress through a
 * LiveData of Result. The LiveData starts as loading. The OkHttp callback thread then posts
 * percentage successes, a final 100 that carries the file path, or a failure with the HTTP code or
 * -1.
 */
package app.data.user

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.text.copyTo
import app.lazy.SafeLazy
import com.qualador.jdx.jdx_common.resp.UpgradeProgressModel
import com.qualador.jdx.jdx_httpcore.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class UpgradeRepository private constructor() {

    fun downloadApk(saveDir: File, url: String): LiveData<Result<UpgradeProgressModel>> {
        val progress = MutableLiveData<Result<UpgradeProgressModel>>()
        // This is set with setValue, so downloadApk must be called on the main thread; later
        // updates come from background threads and use postValue.
        progress.value = Result.loading()
        CoroutineScope(Dispatchers.IO).launch {
            Log.d("UpgradeService", "upgrade url = $url")
            OkHttpClient().newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e("UpgradeService", "onFailure exception $e")
                    progress.postValue(Result.failure(-1, e.message ?: ""))
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        // Error responses are closed and reported with their HTTP status code and
                        // message instead of being saved.
                        if (!response.isSuccessful) {
                            Log.e("UpgradeService", "onResponse http status: ${response.code}")
                            response.close()
                            progress.postValue(Result.failure(response.code, response.message))
                            return
                        }
                        val apk = File(saveDir, "jdx_app.apk")
                        // Any previous download is removed so the new bytes replace it.
                        if (apk.exists()) {
                            apk.delete()
                        }
                        val body = response.body
                        // A missing body gives 0, and OkHttp reports an unknown length as -1.
                        val contentLength = body?.contentLength() ?: 0
                        Log.d(
                            "UpgradeService",
                            "downloadApk total size = $contentLength"
                        )
                        body?.byteStream()?.use { input ->
                            FileOutputStream(apk).use { output ->
                                input.copyTo(output) { totalBytesCopied, bytesJustCopied ->
                                    Log.d("UpgradeService", "downloadApk copy apk to file totalBytesCopied = $totalBytesCopied, bytesJustCopied = $bytesJustCopied")
                                    // The guard skips progress updates when the length is 0 or -1,
                                    // which avoids a division by zero. It also skips the last
                                    // chunk, whose 100 is posted below with the path. Example: 512
                                    // of 2048 bytes gives 512 * 100 / 2048 = 25.
                                    if (totalBytesCopied < contentLength) {
                                        val value = (totalBytesCopied * 100 / contentLength).toInt()
                                        Log.d("UpgradeService", "downloadApk progress = $value")
                                        progress.postValue(Result.success(UpgradeProgressModel(value, "")))
                                    }
                                }
                            }
                        }
                        progress.postValue(Result.success(UpgradeProgressModel(100, apk.path)))
                    } catch (e: Exception) {
                        Log.e("UpgradeService", "onResponse exception: $e")
                        progress.postValue(Result.failure(-1, e.message ?: ""))
                    }
                }
            })
        }
        return progress
    }

    companion object : SafeLazy<UpgradeRepository>({ UpgradeRepository() })
}
