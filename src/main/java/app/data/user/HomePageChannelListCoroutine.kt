package app.data.user

import app.crypto.getResult

/**
 * 首页渠道列表
 */
suspend fun HomePageChannelListCoroutine(): ApiResponse<KaHomePageDataEntity> {
    // getResult wraps the channel list fetch into an ApiResponse for the caller.
    return getResult {
        HomePageChannelListFetchCoroutine()
    }
}
