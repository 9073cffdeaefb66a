/*
 * Parcelable banner with a link, an image URL or local resource ID; position type defaults to
 * BANNER (28).
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class HomeBannerModel(
    val link: String?,
    val imgUrl: String?,
    val localResId: Int?,
    /**
     * 类别
     */
    val positionType: Int = HomeBannerType.BANNER.type
) : Parcelable
