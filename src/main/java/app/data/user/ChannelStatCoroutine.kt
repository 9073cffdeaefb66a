package app.data.user

import app.crypto.getResult

/**
 * 渠道统计
 */
suspend fun ChannelStatCoroutine(): ApiResponse<KaChannelStatEntity> {
    // getResult wraps the channel statistics fetch into an ApiResponse.
    return getResult {
        ChannelStatFetchCoroutine()
    }
}
