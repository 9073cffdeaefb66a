/*
 * Reports an upload's final outcome, where req is null on failures that happen before any request
 * exists.
 */
package app.oss.response

import com.alibaba.sdk.android.oss.model.OSSRequest

/**
 * 上传回调，返回T1 request 两种，用来区分简单上传和断点上传
 */
interface UploadCallback<T1: OSSRequest> {

    fun onSuccess(
        uploadTag: Any?,
        req: T1,
        respData: NOssCallBackResp.Data
    )

    fun onFailure(
        uploadTag: Any?,
        req: T1?,
        exception: Exception
    )
}
