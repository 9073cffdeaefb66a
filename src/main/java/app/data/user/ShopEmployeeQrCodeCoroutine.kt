package app.data.user

import app.crypto.getResult

/**
 * 我的二维码
 */
suspend fun ShopEmployeeQrCodeCoroutine(): ApiResponse<ShopEmployeeQrCodeEntity> {
    // The call is wrapped in getResult, so the caller gets an ApiResponse instead of the raw
    // entity.
    return getResult {
        ShopEmployeeQrCodeInfoSuspend()
    }
}
