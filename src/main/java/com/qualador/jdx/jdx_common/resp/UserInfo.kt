package com.qualador.jdx.jdx_common.resp

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *  Did: 用户信息实体
 */
@Parcelize
data class UserInfo(
    val optMerChantId: Int = 0,
    val userId: Int = 0,
    val userName: String = "",
    val phone: String = "",
    val casting: Int = 1,
    val avatar : String = "",
    val userAuthType: Int = 0,
    val availableAmount: Double = 0.0
) : Parcelable
