/*
 * Gives the home page channel list as Result<HomePageDataResult> by running
 * HomePageChannelListFetchCoroutine inside getResult.
 */
package app.data.user

import app.crypto.getResult
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.jdx_common.resp.HomePageDataResult

/**
 * 首页渠道列表
 */
suspend fun HomePageChannelListCoroutine(): Result<HomePageDataResult> {
    return getResult {
        HomePageChannelListFetchCoroutine()
    }
}
