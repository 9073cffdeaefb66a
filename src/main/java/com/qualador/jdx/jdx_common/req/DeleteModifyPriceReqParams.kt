/*
 * Gives, by id, the one modified-price record to delete.
 */
package com.qualador.jdx.jdx_common.req

data class DeleteModifyPriceReqParams(
    var id: Int
)
