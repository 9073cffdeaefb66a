/*
 * Gives the store employee list as Result<ArrayList<KaStoreEmployeeListResp>> by running
 * StoreEmployeeListFetchCoroutine inside getResult.
 */
package app.data.user

import app.crypto.getResult
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.jdx_common.resp.KaStoreEmployeeListResp

/**
 * 门店员工列表
 */
suspend fun StoreEmployeeListCoroutine(): Result<ArrayList<KaStoreEmployeeListResp>> {
    return getResult {
        StoreEmployeeListFetchCoroutine()
    }
}
