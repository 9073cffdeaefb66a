package app.data.user

import app.crypto.getResult

/**
 * 门店首页
 */
suspend fun AtIndexCoroutine(): ApiResponse<StoreHomeEntity> {
    // getResult wraps the home page fetch into an ApiResponse for the caller.
    return getResult {
        AtIndexFetchCoroutine()
    }
}
