/*
 * Uploads a local file to Alibaba Cloud OSS using temporary STS credentials fetched from the app
 * server. The two token-driven entry points request a token on an io thread, rebuild the shared
 * OSS client from it in doOnNext, then on the main thread build an object key and start either a
 * single PUT or a resumable multipart upload. The client and credential provider are fields
 * replaced on each successful token fetch, so uploads rely on initOssClient having run first.
 * Nested classes adapt SDK progress and completion callbacks to the app's ProgressCallback and
 * UploadCallback, carrying the caller's uploadTag and parsing the server callback body as
 * NOssCallBackResp.
 */
package app.oss.response

import android.app.Application
import android.os.Build
import android.os.Environment
import app.ids.RequestIdGenerator
import app.net.client2.ResponseCodeChecker
import app.net.client2.NetClient
import com.google.gson.Gson
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.OSSRequest
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import com.alibaba.sdk.android.oss.model.ResumableUploadResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File

class OssUploader(applicationContext: Application) {

    companion object {

        /**
         * Sent as the client query parameter when callers of the token-driven methods pass none.
         */
        const val DEFAULT_CLIENT = "pop_app_android"

    }

    /**
     * Used to build the OSS client and, from Android 10, to locate the app-specific checkpoint
     * directory.
     */
    private val appContext = applicationContext

    /**
     * Holds the STS credentials from the latest successful token fetch and is overwritten each
     * time initOssClient runs.
     */
    private var credentialProvider: OSSCredentialProvider? = null

    /**
     * Stays null until the first successful token fetch; both upload methods call it through ?.,
     * so before that they start nothing and invoke no callback.
     */
    private var ossClient: OSSClient? = null

    /**
     * 构建文件key
     */
    private fun buildObjectKey(filePath: String, dir: String): String {
        val file = File(filePath)
        // The key is prefix, then generated id, then file name, with no separator added: prefix
        // img/ and /sdcard/a.jpg give img/ plus id plus a.jpg, while a blank prefix gives id plus
        // a.jpg.
        return if (dir.isNotBlank()) dir + RequestIdGenerator.generate() + file.name else RequestIdGenerator.generate() + file.name
    }

    /**
     * 根据token初始化oss客户端
     */
    private fun initOssClient(accessKey: String, secretKey: String, securityToken: String, endpoint: String) {
        (OSSStsTokenCredentialProvider(accessKey, secretKey, securityToken)).also { credentialProvider = it }
        // Timeouts are 30 000 ms for connecting and for socket reads and writes, with at most 5
        // parallel requests and 2 retries per failed request.
        val config = ClientConfiguration()
        config.setConnectionTimeout(1000 * 30)//连接超时
        config.setSocketTimeout(1000 * 30)//读写超时
        config.setMaxConcurrentRequest(5)//最大并行数
        config.setMaxErrorRetry(2)//失败重试次数

        // Replaces any earlier client, so the next upload uses the newest credentials and endpoint
        // from the token response.
        ossClient = OSSClient(appContext, endpoint, credentialProvider, config)

    }

    /**
     * Starts a single-request upload and returns at once; progress and the final result arrive
     * later through the SDK callbacks, each tagged with uploadTag.
     */
    private fun uploadFile(
        bucketName: String,
        objectKey: String,
        uploadTag: Any?,
        filePath: String,
        callbackUrl: String,
        callBackBody: String,
        progressCallBack: ProgressCallback<PutObjectRequest>,
        completedCallback: UploadCallback<PutObjectRequest>
    ) {
        val uploadRequest = PutObjectRequest(bucketName, objectKey, filePath)
        // After storing the object, OSS calls callbackUrl with callbackBody, and the reply becomes
        // serverCallbackReturnBody, which PutResultCallback parses.
        uploadRequest.setCallbackParam(CallbackParams(callbackUrl, callBackBody))
        uploadRequest.setProgressCallback(PutProgressListener<Any>(progressCallBack, uploadTag))
        // The request is also handed to the callback so failures can report it even when the SDK
        // passes a null request.
        ossClient?.asyncPutObject(uploadRequest, PutResultCallback(completedCallback, uploadTag, uploadRequest))
    }



    /**
     * Uploads in parts and records checkpoints in a local directory; unlike uploadFile, it blocks
     * the calling thread until the task completes.
     */
    fun resumableUpload(
        bucketName: String,
        objectKey: String,
        uploadTag: Any?,
        filePath: String,
        callbackUrl: String,
        callBackBody: String,
        progressCallBack: ProgressCallback<ResumableUploadRequest>,
        completedCallback: UploadCallback<ResumableUploadRequest>
    ) {
        var recordDirectPath = ""
        // From Android 10 the app-specific external directory is used, and the path becomes empty
        // if that directory is unavailable; on older versions the directory sits under the shared
        // external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 适配Android 10
            recordDirectPath = appContext.getExternalFilesDir("oss_record")?.absolutePath ?: ""
        } else {
            recordDirectPath = Environment.getExternalStorageDirectory().absolutePath.toString() + "/oss_record/"
        }

        val recordDir = File(recordDirectPath)
        // 要保证目录存在，如果不存在则主动创建
        if (!recordDir.exists()) {
            // The mkdirs result is not checked, so a directory that cannot be created only shows
            // up as an SDK failure later.
            recordDir.mkdirs()
        }

        // 创建断点上传请求，参数中给出断点记录文件的保存位置，需是一个文件夹的绝对路径
        val request = ResumableUploadRequest(bucketName, objectKey, filePath, recordDirectPath)
        // With false, cancelling leaves the parts already uploaded on the server instead of
        // deleting them.
        request.setDeleteUploadOnCancelling(false)
        // Carries the same three callback entries as the simple upload.
        request.setCallbackParam(RecordCallbackParams(callbackUrl, callBackBody))
        request.setProgressCallback(RecordProgressListener<Any>(progressCallBack, uploadTag))
        val task: OSSAsyncTask<ResumableUploadResult>? = ossClient?.asyncResumableUpload(request, RecordResultCallback(completedCallback, uploadTag, request));
        // Waiting here makes the method synchronous; if ossClient is null, the task is null and
        // the method returns at once with no callback.
        task?.waitUntilFinished();
    }


    /**
     * Fetches a token for client, then starts a simple upload; the call itself returns
     * immediately, and every outcome reaches the caller through the two callbacks.
     */
    fun uploadFileWithToken(
        filePath: String,
        progressCallBack: ProgressCallback<PutObjectRequest>,
        completedCallback: UploadCallback<PutObjectRequest>,
        uploadTag: Any?,
        client: String = DEFAULT_CLIENT
    ) {
        // Failures of the token request, and exceptions thrown in doOnNext, reach PutErrorHandler
        // instead of the success consumer.
        NetClient.getRetrofit().create(OssTokenApi::class.java).getOssTokenObservable(client)
            .subscribeOn(Schedulers.io()).doOnNext(Consumer {
                // This runs on the io thread before the item moves to the main thread, so by the
                // time the subscriber sees a success code, ossClient already holds the new
                // credentials.
                if (ResponseCodeChecker.isSuccess(it.code)) {//网络请求成功才初始化oss客户端
                    with(it.data) {
                        initOssClient(
                            this.accessKeyId,
                            this.accessKeySecret,
                            this.securityToken,
                            this.endPoint
                        )
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                if (ResponseCodeChecker.isSuccess(it.code)) {
                    with(it.data) {
                        // fileNamePrefix from the token response becomes the leading part of the
                        // object key.
                        val objectKey = buildObjectKey(filePath, this.fileNamePrefix)
                        uploadFile(
                            this.bucketName,
                            objectKey,
                            uploadTag,
                            filePath,
                            this.callbackUrl,
                            this.callbackBody,
                            progressCallBack,
                            completedCallback
                        )
                    }
                } else {
                    // A non-success code starts no upload, and the failure reports a null request
                    // because none has been built yet, carrying the server's resultMessage.
                    completedCallback.onFailure(uploadTag, null, RuntimeException(it.resultMessage))
                }
            }, PutErrorHandler(completedCallback,uploadTag));
    }

    /**
     * Follows the same token flow as uploadFileWithToken, but hands the upload to an io thread,
     * because resumableUpload blocks until it finishes.
     */
    fun resumableUploadWithToken(
        filePath: String,
        progressCallBack: ProgressCallback<ResumableUploadRequest>,
        completedCallback: UploadCallback<ResumableUploadRequest>,
        uploadTag: Any?,
        client: String = DEFAULT_CLIENT
    ) {
        NetClient.getRetrofit().create(OssTokenApi::class.java).getOssTokenObservable(client)
            .subscribeOn(Schedulers.io()).doOnNext(Consumer {
                if (ResponseCodeChecker.isSuccess(it.code)) {//网络请求成功才初始化oss客户端
                    with(it.data) {
                        initOssClient(
                            this.accessKeyId,
                            this.accessKeySecret,
                            this.securityToken,
                            this.endPoint
                        )
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                if (ResponseCodeChecker.isSuccess(it.code)) {
                    with(it.data) {
                        val objectKey = buildObjectKey(filePath, this.fileNamePrefix)
                        // The Runnable runs outside the subscription, so the outcome reaches the
                        // caller only through the OSS callbacks wired in resumableUpload.
                        Schedulers.io().scheduleDirect {
                            resumableUpload(
                                this.bucketName,
                                objectKey,
                                uploadTag,
                                filePath,
                                this.callbackUrl,
                                this.callbackBody,
                                progressCallBack,
                                completedCallback
                            )
                        }
                    }
                } else {
                    // As on the simple path, no request exists yet, so null is reported.
                    completedCallback.onFailure(uploadTag, null, RuntimeException(it.resultMessage))
                }
            }, RecordErrorHandler(completedCallback,uploadTag))
    }


    /**
     * 简单上传的参数
     */
    class CallbackParams(private val callbackUrl: String, private val callbackBody: String) : HashMap<String, String>() {
        /**
         * Keys follow the OSS upload-callback parameter names, and the body type makes OSS post
         * callbackBody to callbackUrl as JSON.
         */
        init {
            put("callbackUrl", callbackUrl)
            put("callbackBody", callbackBody)
            put("callbackBodyType", "application/json")
        }
    }

    /**
     * 简单上传进度回调
     */
    class PutProgressListener<T>(
        private val progressCallBack: ProgressCallback<PutObjectRequest>,
        private val uploadTag: Any?
    ) : OSSProgressCallback<PutObjectRequest> {
        override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
            // Forwards the SDK byte counts unchanged, adding uploadTag so the caller can tell
            // concurrent uploads apart; for example, 512000 of 1024000 means half sent.
            progressCallBack.onProgress(uploadTag, request, currentSize, totalSize)
        }
    }

    /**
     * 简单上传结果回调
     */
    class PutResultCallback(
        private val completedCallback: UploadCallback<PutObjectRequest>,
        private val uploadTag: Any?,
        private val uploadRequest: PutObjectRequest
    ) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        /**
         * Either exception or both may be set, and each non-null one triggers its own onFailure,
         * so one upload can produce two failure calls.
         */
        override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
            if (clientException != null) {
                completedCallback.onFailure(uploadTag, uploadRequest, clientException)
            }
            if (serviceException != null) {
                completedCallback.onFailure(uploadTag, uploadRequest, serviceException)
            }
        }

        override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
            try {
                // A null body makes Gson return null and the code check throw, while malformed
                // JSON throws during parsing; both end in onFailure through the catch. For
                // example, code 200 passes data to onSuccess, and code 500 rethrows resultMessage.
                val resp = Gson().fromJson<NOssCallBackResp>(result?.serverCallbackReturnBody, NOssCallBackResp::class.java)
                if (resp.code == 200) {
                    // request!! throws if the SDK passed null, and the catch turns that into
                    // onFailure as well.
                    completedCallback.onSuccess(uploadTag, request!!, resp.data)
                } else {
                    throw RuntimeException(resp.resultMessage)
                }
            } catch (e: Exception) {
                completedCallback.onFailure(uploadTag, uploadRequest, e)
            }


        }
    }

    /**
     * 断点上传的参数
     */
    class RecordCallbackParams(private val callbackUrl: String, private val callbackBody: String) :
        HashMap<String, String>() {
        /**
         * Holds the same entries as CallbackParams, attached to the resumable request instead.
         */
        init {
            put("callbackUrl", callbackUrl)
            put("callbackBody", callbackBody)
            put("callbackBodyType", "application/json")
        }
    }

    /**
     * 断点上传进度回调
     */
    class RecordProgressListener<T>(
        private val progressCallBack: ProgressCallback<ResumableUploadRequest>,
        private val uploadTag: Any?
    ) :
        OSSProgressCallback<ResumableUploadRequest> {
        override fun onProgress(request: ResumableUploadRequest, currentSize: Long, totalSize: Long) {
            // Forwards progress exactly as PutProgressListener does, for resumable requests.
            progressCallBack.onProgress(uploadTag, request, currentSize, totalSize)
        }
    }

    /**
     * 断点上传结果回调
     */
    class RecordResultCallback(
        private val completedCallback: UploadCallback<ResumableUploadRequest>,
        private val uploadTag: Any?,
        private val uploadRequest: ResumableUploadRequest
    ) :
        OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {
        /**
         * Same split as PutResultCallback: each non-null exception produces a separate onFailure.
         */
        override fun onFailure(request: ResumableUploadRequest?, clientException: ClientException?, serviceException: ServiceException?) {
            if (clientException != null) {
                completedCallback.onFailure(uploadTag, uploadRequest, clientException)
            }
            if (serviceException != null) {
                completedCallback.onFailure(uploadTag, uploadRequest, serviceException)
            }
        }

        override fun onSuccess(request: ResumableUploadRequest?, result: ResumableUploadResult?) {
            try {
                // Parsing and the code-200 rule match PutResultCallback.onSuccess, including null
                // or malformed bodies ending in onFailure.
                val resp = Gson().fromJson<NOssCallBackResp>(result?.serverCallbackReturnBody, NOssCallBackResp::class.java)
                if (resp.code == 200) {
                    completedCallback.onSuccess(uploadTag, request!!, resp.data)
                } else {
                    throw RuntimeException(resp.resultMessage)
                }
            } catch (e: Exception) {
                completedCallback.onFailure(uploadTag, uploadRequest, e)
            }
        }
    }

    /**
     * 获取token出错时，将错误转为RuntimeException交给completedCallback
     */
    class PutErrorHandler<T : OSSRequest>(private val completedCallback: UploadCallback<T>, private val uploadTag: Any?) :
        Consumer<Throwable> {
        override fun accept(error: Throwable) {
            // Only the message is kept, with no cause attached, and the request is null because
            // the failure happens before any upload request exists.
            completedCallback.onFailure(uploadTag, null, RuntimeException(error.message))
        }
    }

    /**
     * 获取token出错时，将错误转为RuntimeException交给completedCallback
     */
    class RecordErrorHandler<T : OSSRequest>(private val completedCallback: UploadCallback<T>, private val uploadTag: Any?) :
        Consumer<Throwable> {
        override fun accept(error: Throwable) {
            // Applies the same conversion as PutErrorHandler on the resumable path.
            completedCallback.onFailure(uploadTag, null, RuntimeException(error.message))
        }
    }
}
