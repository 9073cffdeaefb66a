package com.qualador.jdx.phone_check.resp_model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * @param shopNo 门店编号
 * @param formStatus 订单状态
 * @param formNo 订单号
 * @param recyclerName 回收员工
 * @param recyclePhone 客户的手机号
 * @param shopEmployeePhone 回收店员的手机号
 * @param phone 客户手机号
 * @param shopEmployeeName 协助回收的员工名称
 * @param shopName 协助回收的门店
 */
@Parcelize
data class ReportRecycleFormInfoDataModel(
    val shopNo: String?,
    val formStatus: Int,
    val formNo: String,
    val recyclerName: String?,
    val phone: String? = null,
    val recyclePhone: String,
    val channelName: String,
    val dateTime: String,
    val shopEmployeeName: String? = null,
    val shopEmployeePhone: String? = null,
    val shopName: String? = null,
    val transitionLogs: List<TransitionLog>? = emptyList()
) : BaseReportDataModel(), Parcelable {
    /**
     * Fixed item type 18. The report models here each return a different constant (5, 18, 64, 65),
     * so changing this value could make it clash with another model's type. transitionLogs
     * defaults to an empty list but may still be null.
     */
    override val itemType: Int
        get() = 18
}
