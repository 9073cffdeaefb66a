/*
 * Reports bytes sent so far against total bytes, tagged by uploadTag.
 */
package app.oss.response

import com.alibaba.sdk.android.oss.model.OSSRequest

interface ProgressCallback<T : OSSRequest> {
    fun onProgress(uploadTag: Any?, request: T, currentSize: Long, totalSize: Long)
}
