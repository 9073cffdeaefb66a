/*
 * Holds one home-page notice as a value that can be passed between Android components: text, an
 * image, a link, up to two buttons with content, type and URL each, and numeric rule, sort and
 * count fields.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class HomeNoticeContentResp(
    val buttonNum: Int = 0,
    val content: String = "",
    val firstButtonContent: String = "",
    val firstButtonType: Int = 0,
    val firstButtonUrl: String = "",
    val forceRemind: Int = 0,
    val id: Int = 0,
    val image: String = "",
    val linkText: String = "",
    val linkType: Int = 0,
    val linkUrl: String? = null,
    val ruleType: Int = 0,
    val secondButtonContent: String = "",
    val secondButtonType: Int = 0,
    val secondButtonUrl: String = "",
    val sortNo: Int = 0,
    val subTitle: String = "",
    val times: Int = 0,
    val title: String = "",
    val type: Int = 0
) : Parcelable
