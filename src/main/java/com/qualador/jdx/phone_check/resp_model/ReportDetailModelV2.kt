package com.qualador.jdx.phone_check.resp_model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

import java.math.BigDecimal

/**
 * 报告组合信息
 */
@Parcelize
data class ReportDetailModelV2 (
        /** sku名称*/
        val skuName: String,
        /** imeis*/
        val imeis: List<String>?,
        /**
         * 机器sn
         */
        val sn: String?,
        /**报告编号*/
        val reportNo: String?,
        /**质检报告单号*/
        val inspectionReportNo: String?,
        /** 来源*/
        val inspectionSource: Int,
        /** 产品ID*/
        val productId: Int?,
        /** 价格信息*/
        val priceModel: ReportPriceQueryRespModel,
        /** 库存状态*/
        val inventoryState: Int?,
        /** 质检日期 */
        val inspectionDate: Long,
        /** 手机品牌平台*/
        val platform: String,
        /** 红包*/
        val redPacket: BigDecimal,
        /** 报告内容*/
        val reportContent: @RawValue ArrayList<BaseReportDataModel>,
        /**单据信息*/
        val recycleFormInfo: RecycleFormInfoModel?,
        /** 回收单号 */
        val recycleOrderNo: String? = null
): Parcelable

/** 默认*/
const val DATA_TYPE_DEFAULT = 0

/**硬件信息*/
const val DATA_TYPE_HARDWARE = 1

/**设备信息*/
const val DATA_TYPE_DEVICE_INFO = 2

/**手机功能测试*/
const val DATA_TYPE_HARDWARE_INSPECTION = 3

/**质检照片*/
const val DATA_TYPE_INSPECTION_CASE = 4

/** 曾做过的维修项*/
const val DATA_TYPE_REPAIR_INFO = 5

/**手机其他功能测试-可选择*/
const val DATA_TYPE_FUNCTION_INFO_SELECTABLE = 6

/**使用信息*/
const val DATA_TYPE_USAGE_INFO = 7

/**手机其他功能测试-不可选择*/
const val DATA_TYPE_FUNCTION_INFO = 8

/**使用信息-不可选择*/
const val DATA_TYPE_USAGE_INFO_UNSELECTABLE = 9

/**质检照片*/
const val DATA_TYPE_USAGE_PICTURES = 16

/**收货信息*/
const val DATA_TYPE_RECEIVER_INFO = 17

/**回收单据信息*/
const val DATA_TYPE_RECYCLE_FORM_INFO = 18

/** repair稳定*/
const val DATA_TYPE_REPAIR_INFO_STABLE = 19

/**包装退回勾选*/
const val DATA_TYPE_PACKAGE_INFO = 21

/**取消原因*/
const val DATA_CANCEL_REASON = 22

/**客户授权*/
const val DATA_CUSTOMER_AUTH = 23

/** deviceInfo稳定*/
const val DATA_TYPE_DEVICE_INFO_STABLE = 34

/** 产品描述*/
const val DATA_TYPE_REMARK = 0x40

/** 产品描述手动输入*/
const val DATA_TYPE_REMARK_WRITE = 0x41

/** 其他功能信息*/
const val DATA_TYPE_OTHER_FUNCTION_INFO = 0x91

/** 其他功能信息-可选择*/
const val DATA_TYPE_OTHER_FUNCTION_INFO_SELECTABLE = 0x90

/** 上分享*/
const val DATA_TYPE_SHARE_TOP = 0x51

/** 底分享*/
const val DATA_TYPE_SHARE_FOOT = 0x52
