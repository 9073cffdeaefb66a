/*
 * Holds a contact name and phone, province, city and district region ids, an address line and a
 * merchant id for a paged request.
 */
package com.qualador.jdx.jdx_common.req

class AddressReqParams(var contactsName: String? = null,
                       var contactsPhone: String? = null,
                       var provinceRegionId: Int? = null,
                       var cityRegionId: Int? = null,
                       var districtRegionId: Int? = null,
                       var logisticsAddress: String? = null,
                       merchantId: Int? = null) : BaseRequestParams() {
    var merchantId: Int? = merchantId
}
