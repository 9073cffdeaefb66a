package com.qualador.jdx.jdx_common.resp

import android.os.Parcelable

import i.a.b.c

/**
 *
 * @description 服务进度信息
 *
 */
@c
data class ServiceStatusInfo(
        val buttonText: String,
        val title: String,
        val viceTitle: String,
        val serviceTypeEnum: String,
        val serviceEnum:String,
        val latestTime: String,
        val days: Int
):Parcelable
