/*
 * Downloads a URL into a file under a given directory and reports progress, completion or failure
 * to an optional listener. download hands a DownloadTask to a small thread pool. The task only
 * builds the request and enqueues it on the shared OkHttp client, so the body is streamed to disk
 * on OkHttp's callback thread, and every listener call comes from there. getInstance returns one
 * shared instance with one client and one pool.
 */
package app.assets.download

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class FileDownloader private constructor() {

    private val client: OkHttpClient = OkHttpClient()
    /**
     * Zero core threads and a SynchronousQueue mean each task needs a free thread out of eight. If
     * all eight are busy, execute throws RejectedExecutionException. Idle threads end after 60
     * seconds.
     */
    private val executor: ExecutorService = ThreadPoolExecutor(
        0, 8, 60, TimeUnit.SECONDS, SynchronousQueue()
    )

    interface DownloadListener {
        fun onProgress(progress: Int)
        fun onComplete()
        fun onFailure()
    }

    companion object {
        private var instance: FileDownloader? = null

        /**
         * Creates the instance on the first call and returns that same one afterwards, so the
         * result is not null despite the nullable type.
         */
        fun getInstance(): FileDownloader? {
            if (instance == null) {
                instance = FileDownloader()
            }
            return instance
        }
    }

    // Creates the directory if needed and returns its absolute path
    private fun ensureDirectory(saveDir: String): String {
        val dir = File(saveDir)
        if (!dir.mkdirs()) {
            dir.createNewFile()
        }
        return dir.absolutePath
    }

    fun download(url: String?, saveDir: String, fileName: String?, listener: DownloadListener?) {
        executor.execute(DownloadTask(this, url, listener, saveDir, fileName))
    }

    class DownloadTask(
        val downloader: FileDownloader,
        private val url: String?,
        private val listener: DownloadListener?,
        private val saveDir: String,
        private val fileName: String?
    ) : Runnable {

        override fun run() {
            // A null url ends the task without any listener call.
            val safeUrl = url ?: return
            val request = Request.Builder()
                .url(safeUrl)
                .build()
            downloader.client.newCall(request).enqueue(DownloadCallback())
        }

        inner class DownloadCallback : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener?.onFailure()
            }

            override fun onResponse(call: Call, response: Response) {
                // A non-2xx status closes the response and reports failure before any directory or
                // file is created.
                if (!response.isSuccessful) {
                    response.close()
                    listener?.onFailure()
                    return
                }
                val fileReader = ByteArray(2048)
                var progress: Int
                val dirPath = downloader.ensureDirectory(saveDir)

                var inputStream: InputStream? = null
                var fileOutputStream: FileOutputStream? = null
                try {
                    inputStream = response.body!!.byteStream()
                    val fileSize = response.body!!.contentLength()
                    // A null fileName throws here and, like any other exception in this block,
                    // ends in onFailure.
                    val file = File(dirPath, fileName!!)
                    fileOutputStream = FileOutputStream(file)
                    var fileSizeDownloaded: Long = 0
                    while (true) {
                        val read = inputStream.read(fileReader)
                        if (read == -1) {
                            break
                        }
                        fileOutputStream.write(fileReader, 0, read)
                        fileSizeDownloaded += read.toLong()
                        // Gives the percentage of bytes written so far: 1024 of 4096 gives 25.
                        // When the server sends no length, contentLength is -1, so the value is
                        // negative.
                        progress = (fileSizeDownloaded * 1.0f / fileSize * 100).toInt()
                        if (listener != null) {
                            listener.onProgress(progress)
                        }
                    }
                    // onComplete fires for a successful response once it reads to the end.
                    fileOutputStream.flush()
                    if (listener != null) {
                        listener.onComplete()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (listener != null) {
                        listener.onFailure()
                    }
                } finally {
                    // Each stream is closed in its own try, so an error closing the input still
                    // lets the output close.
                    try {
                        if (inputStream != null) {
                            inputStream.close()
                        }
                    } catch (e: IOException) {
                    }
                    try {
                        fileOutputStream?.close()
                    } catch (e: IOException) {
                    }
                }
            }
        }
    }
}
