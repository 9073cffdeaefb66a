/*
 * Immutable data class holding one store record, with equality, hashCode, copy and toString
 * generated from its fields.
 */
package com.qualador.jdx.jdx_common.resp

/**
 * Every field is nullable and defaults to null except canEdit, which is non-null and defaults to
 * 1.
 */
data class KaStoreResp(
    val avatar: String ? = null,
    val bossPhone: String ? = null,
    val canEdit: Int = 1,
    val channelId: Int ? = null,
    val channelName: String ? = null,
    val cost: Int ? = null,
    val deviceId: String ? = null,
    val isDeleted: Int ? = null,
    val merchantId: Int ? = null,
    val merchantPhone: String ? = null,
    val phone: String ? = null,
    val shareShopName: String ? = null,
    val shopName: String ? = null,
    val shopNo: String ? = null,
    val showNo: String ? = null,
    val status: Int ? = null
)
