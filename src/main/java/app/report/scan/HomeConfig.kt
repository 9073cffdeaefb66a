/*
 * Holds fixed home-screen configuration: two URL constants, a hard-coded brand list and a one-item
 * default banner list. getBrands and getBanners return these same private list instances on every
 * call, never copies.
 */
package app.report.scan

import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.resp_model.HomeBannerModel
import com.qualador.jdx.phone_check.resp_model.ImeiBrandModel

const val checkUrl = "http://check.example/check"

const val zhijianUrl = "http://act.recycle.example/zhijian/"

/**
 * 品牌列表
 */
private val brandList = listOf(
        ImeiBrandModel(1, R.drawable.image_brand_apple, "苹果"),
        ImeiBrandModel(2, R.drawable.image_brand_huawei, "华为"),
        ImeiBrandModel(7, R.drawable.image_brand_honor, "荣耀"),
        ImeiBrandModel(3, R.drawable.image_brand_xiaomi, "小米"),
        ImeiBrandModel(4, R.drawable.image_brand_samsung, "三星"),
        ImeiBrandModel(5, R.drawable.image_brand_oppo, "OPPO"),
        ImeiBrandModel(6, R.drawable.image_brand_vivo, "ViVO"),
        ImeiBrandModel(9, R.drawable.image_brand_iqoo, "iQOO"),
)

/**
 * Brand ids do not follow list order (id 7 comes third), so a brand's position in the list must
 * not be used as its id.
 */
fun getBrands() = brandList

/**
 * 轮播图数据
 */
private val bannerList: List<HomeBannerModel> = mutableListOf(
        HomeBannerModel(null, null, R.drawable.ic_home_default_banner),
)

fun getBanners() = bannerList
