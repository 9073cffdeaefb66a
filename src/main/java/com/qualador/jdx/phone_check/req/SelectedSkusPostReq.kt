/*
 * Request body for a chosen SKU, with brand, category and product ids and names, an IMEI and
 * function detail entries.
 */
package com.qualador.jdx.phone_check.req

import com.qualador.jdx.jdx_common.req.InspectionPutStockModel

/**
 * Immutable; every field is optional and defaults to null.
 */
data class SelectedSkusPostReq(
    val brandId: Int? = null,
    val brandName: String? = null,
    val categoryId: Int? = null,
    val categoryName: String? = null,
    val functionDetailApiModelList: List<InspectionPutStockModel.FunctionDetailApiModel>? = null,
    val imei: String? = null,
    val productId: Int? = null,
    val productName: String? = null
)
