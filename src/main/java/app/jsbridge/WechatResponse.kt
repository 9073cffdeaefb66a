package app.jsbridge

import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * 微信回调事件
 */
class WechatResponse(val response: BaseResp?)
