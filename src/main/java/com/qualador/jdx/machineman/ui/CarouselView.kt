/*
 * Displays a flipping list of banner rows. Each HomeBannerModel becomes one inflated item view in
 * a ViewFlipper. Its text comes from a fixed table keyed by localResId, and a click opens the
 * model's link as a web page. The constructor adds eight built-in banners right away, so a new
 * CarouselView already holds items before any caller passes its own data.
 */
package com.qualador.jdx.machineman.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewFlipper
import app.common.text.WebViewNavigator
import com.qualador.jdx.machineman.R
import com.qualador.jdx.phone_check.resp_model.HomeBannerModel

class CarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inflated once with no parent and added in init as the only direct child; setData looks up
     * the flipper inside it on every call.
     */
    private val rootView = LayoutInflater.from(context).inflate(R.layout.main_carousel_layout, null)

    init {
        addView(rootView)
        // The ids run from 7 down to 0 and children are added in list order, so the item for 7 is
        // the flipper's first child and the item for 0 its last; all eight share one link.
        val data = arrayListOf<HomeBannerModel>()
        data.add(HomeBannerModel("http://content.example/opt-content/platform-rule/page/147", "", 7))
        data.add(HomeBannerModel("http://content.example/opt-content/platform-rule/page/147", "", 6))
        data.add(HomeBannerModel("http://content.example/opt-content/platform-rule/page/147", "", 5))
        data.add(HomeBannerModel("http://content.example/opt-content/platform-rule/page/147", "", 4))
        data.add(HomeBannerModel("http://content.example/opt-content/platform-rule/page/147", "", 3))
        data.add(HomeBannerModel("http://content.example/opt-content/platform-rule/page/147", "", 2))
        data.add(HomeBannerModel("http://content.example/opt-content/platform-rule/page/147", "", 1))
        data.add(HomeBannerModel("http://content.example/opt-content/platform-rule/page/147", "", 0))
        this.setData(data)
    }


    fun setData(data: List<HomeBannerModel>?) {
        val carouselItemFlipper = rootView.findViewById<ViewFlipper>(R.id.carousel_item_flipper)
        // Null data adds nothing. Otherwise each call appends new children after those already in
        // the flipper, so items from earlier calls, including the built-in eight, remain.
        data?.forEach { item ->
            val carouselItemView = LayoutInflater.from(context).inflate(R.layout.main_carousel_item, null)
            carouselItemFlipper.addView(carouselItemView)
            val carouselItemKey = carouselItemView.findViewById<TextView>(R.id.carousel_item_key)
            val carouselItemValue = carouselItemView.findViewById<TextView>(R.id.carousel_item_value)
            // Only ids 0 to 7 set the two texts; any other value leaves both TextViews as the item
            // layout defines them.
            when (item.localResId) {
                0 -> {
                    carouselItemKey.text = "速验通全球首发移动验机"
                    carouselItemValue.text = "2020.05"
                }
                1 -> {
                    carouselItemKey.text = "一键查苹果保修、独家iPhone屏幕检测方法"
                    carouselItemValue.text = "2020.06"
                }
                2 -> {
                    carouselItemKey.text = "苹果系统崩溃日志、苹果序列号更换查询"
                    carouselItemValue.text = "2020.09"
                }
                3 -> {
                    carouselItemKey.text = "苹果一插报价"
                    carouselItemValue.text = "2020.11"
                }
                4 -> {
                    carouselItemKey.text = "苹果、安卓六大品牌拍照验机"
                    carouselItemValue.text = "2020.12"
                }
                5 -> {
                    carouselItemKey.text = "安卓三大品牌插线验机"
                    carouselItemValue.text = "2021.01"
                }
                6 -> {
                    carouselItemKey.text = "苹果查询网络锁"
                    carouselItemValue.text = "2021.01"
                }
                7 -> {
                    carouselItemKey.text = "新增多平台质检案例"
                    carouselItemValue.text = "2021.03"
                }
            }
            carouselItemView.setOnClickListener(
                object : View.OnClickListener {

                    override fun onClick(v: View) {
                        val url = item.link
                        // A null or blank link makes the click do nothing, so an item can be shown
                        // without a target.
                        if (url.isNullOrBlank()) return

                        WebViewNavigator.openWebPage(context, url = url)
                    }

                }
            )
        }
    }


}
