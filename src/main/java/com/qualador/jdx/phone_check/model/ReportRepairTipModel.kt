/*
 * Holds a repair tip's title and two text columns, each with a title, content and two optional
 * sub-lines.
 */
package com.qualador.jdx.phone_check.model

import android.os.Parcelable

import com.qualador.jdx.phone_check.resp_model.IosCrashLogResp

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReportRepairTipModel(
    val title: String,
    val leftTitle: String,
    val leftContent: String,
    val leftSubContent1: String?,
    val leftSubContent2: String?,
    val rightTitle: String,
    val rightContent: String,
    val rightSubContent1: String?,
    val rightSubContent2: String?,
    val exceptionDesc: String?,
    val crashLogResponseModel: IosCrashLogResp? = null
    ) : Parcelable
