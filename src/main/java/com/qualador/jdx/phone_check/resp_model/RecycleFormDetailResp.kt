/*
 * Holds one recycle order's details, from address and authorization to inspection report, price
 * labels, status and transition logs. Most fields default to null, empty, -1 or 0, but shopNo,
 * expressNo, channelName, shopEmployeeName, shopEmployeePhone and shopName have no defaults and
 * must always be passed.
 */
package com.qualador.jdx.phone_check.resp_model

import java.math.BigDecimal

/**
 * priceReasonLabels and transitionLogs default to empty lists, so they are null only when a caller
 * passes null explicitly.
 */
data class RecycleFormDetailResp(
        val address: RecycleAddress? = null,//获取地址实体类
        val cancelOrderReason: CancelOrderReason? = null,
        val customerAuthInfo: RecycleCustomerAuthInfoVO? = null,//获取授权信息实体类
        val merchantName: String = "",
        val orderNo: String = "",
        val phone: String = "",
        val recyclerPhone: String = "",
        val reportDetail: ReportDetailRespV3? = null,//检测详情实体类
        val priceReasonLabels: ArrayList<RecycleOrderPriceDetailVO>? = arrayListOf(),
        val status: Int = -1,//当前订单状态
        val time: Long = 0,
        val shopNo: String,
        val expressNo: String,
        val channelName: String,
        val changePrice: BigDecimal? = null,
        val shopEmployeeName: String?,
        val shopEmployeePhone: String?,
        val shopName: String?,
        //  时光机记录表
        val transitionLogs: List<TransitionLog>? = emptyList())
