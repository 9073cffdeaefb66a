/*
 * Holds the full detail of an inspection report as a Parcelable data class, so it can be handed
 * between Android components. Parcel writing and reading come from the Parcelize plugin. Pairs of
 * a list of sku models and a SparseArray of selected prop models keep each dimension's options
 * alongside its chosen values. A mapper turns a selected prop model into a PpvItem.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcelable
import android.util.SparseArray

import kotlinx.android.parcel.Parcelize

/**
 * 检测报告详情对象
 */
@Parcelize
data class ReportDetailModel(
        val skuName:String,//skuName
        val imeis: List<String>?,//imei
        val sn: String?,//sn
        val reportNo: String?,//报告号
        val inspectionReportNo: String?,//检测报告的报告编号
        val inspectionSource: Int,//检测报告来源
        val productId:Int?,//商品ID
        val priceModel:ReportPriceQueryRespModel,//价格信息
        val hardwareInfo: ArrayList<ReportHardwareModel>,//硬件检测信息
        var iosSysCrashLogs: IosCrashLogResp?,//iOS检测
        val repairInfo: ReportDetailRepairModel?,//维修检测信息
        val functionInfo: ReportDetailFunctionModel?,//功能检测信息
        val deviceInfo: ArrayList<ReportSkuModel>,//机身检测信息
        val selectedDeviceInfo: SparseArray<ReportSkuPropModel>,//设备维度选择信息
        val usageInfo: ArrayList<ReportSkuModel>,//使用程度信息
        val selectedUsage: SparseArray<ReportSkuPropModel>,
        val selectableFunctionInfo: ArrayList<ReportSkuModel>,//功能怕检测信息
        val selectedFunctionInfo: SparseArray<ReportSkuPropModel>,
        val repairUsageInfo: ArrayList<ReportSkuModel>,//维修程度信息
        val selectedRepairUsageInfo: SparseArray<ReportSkuPropModel>,
        val inventoryState:Int?,//库存状态
        val inspectionDate:Long,//检测时间
        val inspectionCase:ReportInspectionCase?//检测case信息
):Parcelable{
    /**
     * Zero signals that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}

const val REPORT_SKU_TYPE_BASE = 0
const val REPORT_SKU_TYPE_OTHER = 1

/**
 * Only key is passed by position. The other five fields go by name, so they keep their match if
 * PpvItem reorders its later parameters.
 */
fun ReportSkuPropModel.generatePpvItemFromSkuPropModel() = PpvItem(
    this.key,
    isBaseSku = this.isBaseSku,
    itemValueId = this.itemValueId,
    parentId = this.parentId,
    itemValueName = this.itemValueName,
    itemGroup = this.itemGroup
)
