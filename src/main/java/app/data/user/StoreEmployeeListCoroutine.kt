package app.data.user

import app.crypto.getResult

/**
 * 门店员工列表
 */
suspend fun StoreEmployeeListCoroutine(): ApiResponse<StoreEmployeeHolder> {
    // The fetch stays a separate function so callers can get the raw holder without the wrapper.
    return getResult {
        StoreEmployeeListFetchCoroutine()
    }
}
