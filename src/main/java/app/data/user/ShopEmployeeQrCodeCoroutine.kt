package app.data.user

import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.jdx_common.resp.KaMiniProgramResp

/**
 * 我的二维码
 */
suspend fun UserRepository.ShopEmployeeQrCodeCoroutine(): Result<KaMiniProgramResp> {
    // ShopEmployeeQrCodeInfoSuspend wraps the call in getResult, so the caller gets a Result
    // instead of the raw entity.
    return ShopEmployeeQrCodeInfoSuspend()
}
