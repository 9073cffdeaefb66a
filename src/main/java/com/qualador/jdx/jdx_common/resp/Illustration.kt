/*
 * Parcelable data holding an illustration's text, type, update time and its list of resources.
 */
package com.qualador.jdx.jdx_common.resp

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Every field has a default, so a no-argument constructor also exists.
 */
@Parcelize
data class Illustration(
    val illustrationText: String = "",  //图示文字
    val illustrationType: Int = 0,  // 图示类型
    val updateDt: Long = 0L,  //更新时间
    val illustrationResources: ArrayList<IllustrationResource> = ArrayList()
) : Parcelable
