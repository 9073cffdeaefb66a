/*
 * Mutable address record; id defaults to null, the numeric codes to zero, and strings empty.
 */
package com.qualador.jdx.jdx_common.resp

data class ReceiverAddressModel(
    var area: Int = 0,
    var areaName: String = "",
    var city: Int = 0,
    var cityName: String = "",
    var detailAddress: String = "",
    var id: Int? = null,
    var name: String = "",
    var phone: String = "",
    var province: Int = 0,
    var provinceName: String = ""
)
