/*
 * Holds category, ppnId and ppvId ints; only ppvType is nullable, and key is read-only.
 */
package com.qualador.jdx.phone_check.req

data class QualityPpvReq(
    var categoryId: Int,
    var ppnId: Int,
    var ppvId: Int,
    var ppvType: Int?,
    val key: Int
)
