package app.common.text

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.viewmodel.ImeiOcrViewModel
import com.hjq.toast.ToastUtils
import com.qualador.jdx.jdx_common.resp.OcrImeiOrSnVo
import com.qualador.jdx.jdx_httpcore.Result
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * Uploads a captured IMEI/SN photo through ImeiOcrViewModel and hands back what was recognised,
 * or null when the recognition failed.
 */
object OcrCaptureHelper {

    fun startOcrCapture(
        activity: FragmentActivity,
        viewModel: ImeiOcrViewModel,
        imageFile: File,
        onResult: (OcrImeiOrSnVo?) -> Unit
    ) {
        val part = MultipartBody.Part.createFormData(
            "file", imageFile.name, imageFile.asRequestBody("image/*".toMediaTypeOrNull())
        )
        val liveData: LiveData<Result<OcrImeiOrSnVo>> = viewModel.recognizeImeiOrSn(part)
        liveData.observe(activity, object : Observer<Result<OcrImeiOrSnVo>> {
            override fun onChanged(result: Result<OcrImeiOrSnVo>) {
                when (result.status) {
                    // Returns before removeObserver, so the observer stays attached for the final
                    // result.
                    Result.Status.LOADING -> return
                    Result.Status.SUCCESS -> onResult(result.data)
                    Result.Status.FAILURE -> {
                        ToastUtils.show(result.message)
                        onResult(null)
                    }
                }
                // Reached only after SUCCESS or FAILURE. Removing the observer here stops later
                // emissions of the same LiveData from calling onResult again.
                liveData.removeObserver(this)
            }
        })
    }
}
