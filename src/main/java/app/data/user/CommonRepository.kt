/*
 * Uploads an avatar: the multipart part goes unchanged to FileUploadService via NetClient, wrapped
 * in getResult inside networkOnlyLiveData, and the Result with a String body comes back as
 * LiveData.
 */
package app.data.user

import androidx.lifecycle.LiveData
import app.crypto.getResult
import app.crypto.networkOnlyLiveData
import app.ka.api.FileUploadService
import app.lazy.SafeLazy
import app.net.client2.NetClient
import com.qualador.jdx.jdx_httpcore.Result
import okhttp3.MultipartBody

class CommonRepository private constructor() {
    companion object : SafeLazy<CommonRepository>(::CommonRepository)

    /**
     * 上传用户头像
     */
    fun uploadAvatar(file: MultipartBody.Part): LiveData<Result<String>> = networkOnlyLiveData {
        getResult {
            NetClient.getService(FileUploadService::class.java).uploadAvatar(file)
        }
    }
}
