package com.qualador.jdx.jdx_common.resp

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Describe: 系统改价原因返回体
 */
@Parcelize
data class ModifyPriceReasonsModel(
    var createDt: String?,
    var id: Int,
    var name: String,
    var ownerId: Int?,
    var type: Int?,
    var updateDt: String?
) : Parcelable
