package com.qualador.jdx.jdx_common.resp

/**
 * Message counts, one per message category.
 */
data class MsgCountResp(
    val additionalProp1: Int = 0,
    val additionalProp2: Int = 0,
    val additionalProp3: Int = 0
)
