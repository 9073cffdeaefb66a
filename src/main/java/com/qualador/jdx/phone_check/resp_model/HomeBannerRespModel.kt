/*
 * Response holding a list of Ad entries plus a logo string and a position type; every field has a
 * default, and only Ad.link is nullable, so any field may be omitted.
 */
package com.qualador.jdx.phone_check.resp_model

data class HomeBannerRespModel(
    val adList: List<Ad> = emptyList(),
    val newsFlashLogo: String = "",
    val positionType: Int = 0
) {
    data class Ad(
        val backgroundUrl: String = "",
        val id: Int = 0,
        val image: String = "",
        val link: String? = null,
        val name: String = "",
        val sortNo: Int = 0,
        val text: String = "",
        val type: Int = 0,
        val userType: Int = 0
    )
}
