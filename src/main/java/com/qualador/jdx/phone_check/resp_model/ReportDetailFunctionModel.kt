/*
 * Parcelable group of repair models with normal and abnormal counts kept as strings and a remark
 * that may be null.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Not a BaseReportDataModel, so it has no item type of its own.
 */
@Parcelize
data class ReportDetailFunctionModel(
    val abnormalCount: String,
    val normalCount: String,
    val functionModels: ArrayList<ReportRepairModel>,
    val remark: String?
) : Parcelable
