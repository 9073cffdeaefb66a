/*
 * Merchant id and shop number; both have defaults, so no arguments are needed.
 */
package com.qualador.jdx.jdx_common.req

data class KaDeleteStoreReq(
  val merchantId:Int = 0,
  val shopNo:String = ""
)
