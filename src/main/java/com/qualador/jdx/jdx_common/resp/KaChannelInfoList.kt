/*
 * Describes one channel, with its id, name and code, together with the accounts listed under it.
 */
package com.qualador.jdx.jdx_common.resp

/**
 * Each property has a default, so an instance built without arguments has an empty account list.
 */
data class KaChannelInfoList(
    // 账号列表
    val channelAccountList: List<ChannelAccount> = emptyList(),
    // id
    val id: Int = 0,
    // 渠道名称
    val name: String = "",
    // 编码
    val number: String = ""
) {
    /**
     * Links an account to its channel and user through plain Int ids, which default to 0.
     */
    data class ChannelAccount(
        // 渠道id
        val channelId: Int = 0,
        // id
        val id: Int = 0,
        // 权限
        val permission: Int = 0,
        // 手机号
        val phone: String = "",
        //  状态
        val status: Int = 0,
        // 用户id
        val userId: Int = 0
    )
}
