/*
 * Gives channel statistics as Result<HomePageChannelVo> by running ChannelStatFetchCoroutine
 * inside getResult instead of returning the raw response.
 */
package app.data.user

import app.crypto.getResult
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.jdx_common.resp.HomePageChannelVo

/**
 * 渠道统计
 */
suspend fun ChannelStatCoroutine(): Result<HomePageChannelVo> {
    return getResult {
        ChannelStatFetchCoroutine()
    }
}
