/*
 * A brand as id and name, defaulting to 0 and empty.
 */
package com.qualador.jdx.phone_check.resp_model

data class BrandRespModel(val brandId: Int = 0,
                          val brandName: String = "")
