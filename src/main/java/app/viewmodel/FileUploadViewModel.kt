/*
 * Uploads one multipart file through CommonRepository.uploadAvatar and returns its String result
 * as LiveData.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import app.data.user.CommonRepository

import com.qualador.jdx.jdx_httpcore.Result

import okhttp3.MultipartBody

class FileUploadViewModel : ViewModel() {
    /**
     * Fetched lazily on the first upload.
     */
    private val service by lazy { CommonRepository.get() }

    //上传文件
    fun uploadFile(file: MultipartBody.Part): LiveData<Result<String>> {
        return service.uploadAvatar(file)
    }
}
