/*
 * Plain data holder for shop-wide counts and rates, plus a list of per-employee records with
 * matching figures.
 */
package com.qualador.jdx.jdx_common.resp

data class KaLeaderHomePageResp(
    val completeRecycleOrderCount: Int = 0,
    val homePageShopEmployeeVo: MutableList<HomePageShopEmployeeVo> = arrayListOf(),
    val inspectionAmount: Int = 0,
    val notActiveShopEmployeeCount: Int = 0,
    val recycleSuccessRate: String = "",
    val shopEmployeeCount: Int = 0,
    val shopName: String = "",
    val shopNo: String = ""
) {
    /**
     * Unlike every other field here, identity has no default, so each employee record must supply
     * it.
     */
    data class HomePageShopEmployeeVo(
        val completeRecycleOrderCount: Int = 0,
        val employeeShopNo: String = "",
        val inspectionCount: Int = 0,
        val name: String = "",
        val recycleSuccessRate: String = "",
        val toBeDelivered: Int = 0,
        val userId: Int = 0,
        val identity: Int
    )
}
