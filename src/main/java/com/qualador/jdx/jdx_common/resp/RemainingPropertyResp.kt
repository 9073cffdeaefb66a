/*
 * Product id and name default to null, and each instance built without stepProperties gets its own
 * empty ArrayList.
 */
package com.qualador.jdx.jdx_common.resp

import java.util.ArrayList

class RemainingPropertyResp(
        val productId: Int? = null,
        val productName: String? = null,
        val stepProperties: ArrayList<InspectionAttrRespModel> = ArrayList()
)
