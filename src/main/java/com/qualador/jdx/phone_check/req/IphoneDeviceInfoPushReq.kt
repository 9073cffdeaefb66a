/*
 * Mutable holder pairing brand, category, level, product and SKU ids with names, plus raw hardware
 * JSON, a property list, box version and device id.
 */
package com.qualador.jdx.phone_check.req

import com.qualador.jdx.phone_check.resp_model.JdxConvertPropertyResp
import com.google.gson.JsonObject

/**
 * Every field defaults to null except properties, which starts empty, so a no-argument instance
 * works.
 */
data class IphoneDeviceInfoPushReq(
    var brandId: Int? = null,
    var brandName: String? = null,
    var categoryId: Int? = null,
    var categoryName: String? = null,
    var hardwareOriginalModel: JsonObject? = null,
    var properties: List<JdxConvertPropertyResp.Property> = ArrayList(),
    var levelId: Int? = null,
    var levelName: String? = null,
    var productId: Int? = null,
    var productName: String? = null,
    var skuId: Int? = null,
    var skuName: String? = null,
    var boxVersion: String? = null,
    var deviceId: String? = null
)
