package com.qualador.jdx.phone_check.resp_model

/**
 * The Int codes are not in declaration order; match on type, not ordinal.
 */
enum class HomeBannerType(val type :Int) {
    BANNER(28), // banner
    BANNER_KA(41), // banner 卡
    BANNER_AD(30), // 广告
    BANNER_HOME_TIP(40), // 首页提示
}
