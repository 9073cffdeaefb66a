package com.qualador.jdx.jdx_common.resp

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 *
 * @description 服务进度信息
 *
 */
@Parcelize
data class ServiceStatusInfo(
        val buttonText: String,
        val title: String,
        val viceTitle: String,
        val serviceTypeEnum: String,
        val serviceEnum:String,
        val latestTime: String,
        val days: Int
):Parcelable
