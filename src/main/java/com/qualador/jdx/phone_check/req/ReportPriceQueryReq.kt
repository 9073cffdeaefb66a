/*
 * Mutable request value collecting IMEIs, serial number, product, remark and report number, plus
 * two lists of selected property ids; every field is a var with a null or empty default, so it can
 * be filled in after construction.
 */
package com.qualador.jdx.phone_check.req

data class ReportPriceQueryReq(
    /**
     * 多个imei
     */
    var imei: List<String>? = null,
    var imeiMissReason: String? = null,
    var pricePropertyValues: MutableList<PricePropertyValue> = mutableListOf(),
    var productId: Int? = null,
    var qualityProperties: MutableList<QualityProperty> = mutableListOf(),
    var remark: String? = null,
    /**
     * 报告编号
     */
    var reportNo: String? = null,
    var sn: String? = null
){

    /**
     * Pairs a price property id with its chosen value id; both default to 0.
     */
    data class PricePropertyValue(
        val pricePropertyId: Int = 0,
        val pricePropertyValueId: Int = 0
    )

    /**
     * Quality item and chosen value ids default to 0, while itemGroup may stay null.
     */
    data class QualityProperty(
        val itemGroup: Int? = null,
        val itemId: Int = 0,
        val valueId: Int = 0
    )
}
