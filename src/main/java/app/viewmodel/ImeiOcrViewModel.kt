/*
 * Sends an image part to OcrRepository.getOCRImeiFromImageV2 and returns that repository's
 * LiveData of OcrImeiOrSnVo unchanged.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import app.data.user.OcrRepository

import com.qualador.jdx.jdx_common.resp.OcrImeiOrSnVo
import com.qualador.jdx.jdx_httpcore.Result

import okhttp3.MultipartBody

/**
 * 图片识别
 */
class ImeiOcrViewModel : ViewModel() {
    /**
     * Obtained on the first call, not at construction.
     */
    private val service by lazy { OcrRepository.get() }

    fun recognizeImeiOrSn(file: MultipartBody.Part): LiveData<Result<OcrImeiOrSnVo>> {
        return service.getOCRImeiFromImageV2(file)
    }
}
