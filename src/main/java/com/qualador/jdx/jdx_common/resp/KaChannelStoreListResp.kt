/*
 * Holds a channel's counts and shop list as a Parcelable value, nested shops included, for passing
 * between Android components.
 */
package com.qualador.jdx.jdx_common.resp

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class KaChannelStoreListResp(
    val bindBoxCount: Int = 0,
    val channelName: String = "",
    val id: Int = 0,
    val openedCount: Int = 0,
    val residueCount: Int = 0,
    val shopDetailList: List<ShopDetail> = emptyList()
) : Parcelable {

    /**
     * ShopDetail is Parcelable too because the parent's generated parceling writes each list
     * element; defaults let it be built with no arguments.
     */
    @Parcelize
    data class ShopDetail(
        val avatar: String = "",
        val channelId: Int = 0,
        val channelName: String = "",
        val cost: Int = 0,
        val deviceId: String = "",
        val isDeleted: Int = 0,
        val merchantId: Int = 0,
        val phone: String = "",
        val shareShopName: String = "",
        val shopName: String = "",
        val shopNo: String = "",
        val showNo: String = "",
        val status: Int = 0
    ) : Parcelable
}
