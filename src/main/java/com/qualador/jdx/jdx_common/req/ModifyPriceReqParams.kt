/*
 * Wraps one mutable name; equality and hashing use only that name.
 */
package com.qualador.jdx.jdx_common.req

data class ModifyPriceReqParams(
        var name: String
)
