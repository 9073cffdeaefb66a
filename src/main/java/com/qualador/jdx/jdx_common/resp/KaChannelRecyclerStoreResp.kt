/*
 * Parcelable response model holding summary box counts and a list of shop owners, each with a list
 * of shop entries. @Parcelize generates parcel code for all three classes, so each nested type
 * must be Parcelable for the tree to pass between Android components. Missing values default to 0,
 * empty string or empty list.
 */
package com.qualador.jdx.jdx_common.resp

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The counts are stored as received; residueCount is not computed from bindBoxCount and
 * openedCount here.
 */
@Parcelize
data class KaChannelRecyclerStoreResp(

    /**绑定宝箱数量**/
    val bindBoxCount: Int=0,

    /**已开宝箱数量**/
    val openedCount: Int=0,

    /**剩余可开宝箱数量**/
    val residueCount: Int=0,

    /**门店数据**/
    val shopDetailList: List<ShopDetail> = emptyList(),

    /**已使用试用箱的门店数量**/
    val trialBox: Int=0

) : Parcelable {

    /**
     * This shopDetailList holds ShopInfo entries, unlike the outer field of the same name, which
     * holds ShopDetail owners.
     */
    @Parcelize
    data class ShopDetail(

        val shopBossName: String = "",

        val shopBossUserId: Int=0,

        val shopDetailList: List<ShopInfo> = emptyList()
    ) :

        Parcelable {

        /**
         * The default 0 for isDeleted means not deleted, and the default 0 for status means blind
         * boxes are enabled.
         */
        @Parcelize
        data class ShopInfo (

            /**头像**/
            val avatar: String = "",

            /**渠道id**/
            val channelId: Int=0,

            /**渠道名称**/
            val channelName: String = "",

            /**盲盒数**/
            val cost: Int=0,

            /**设备id**/
            val deviceId: String = "",

            /**0 未删除 1已删除**/
            val isDeleted: Int=0,

            /**门店id**/
            val merchantId: Int=0,

            /**手机号**/
            val phone: String = "",

            /**分享门店名称**/
            val shareShopName: String = "",

            /**门店名称**/
            val shopName: String = "",

            /**门店编码**/
            val shopNo: String = "",

            /**操作人id**/
            val showNo: String = "" ,

            /**是否开启盲盒 0 开启 1关闭**/
            val status: Int=0

        ) : Parcelable
    }
}
