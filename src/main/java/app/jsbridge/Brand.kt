/*
 * Phone brands, each pairing a numeric id with a drawable icon and a display name.
 */
package app.jsbridge

import com.qualador.jdx.jdx_common.R

/**
 * Ids run 1 to 6 in declaration order, one above each ordinal.
 */
enum class Brand(val id: Int, val icon: Int, val brandName: String) {
    APPLE(1, R.drawable.image_brand_apple, "苹果"),
    HUA_WEI(2, R.drawable.image_brand_huawei, "华为"),
    XIAO_MI(3, R.drawable.image_brand_xiaomi, "小米"),
    SAMSUNG(4, R.drawable.image_brand_samsung, "三星"),
    OPPO(5, R.drawable.image_brand_oppo, "OPPO"),
    VIVO(6, R.drawable.image_brand_vivo, "vivo")
}
