/*
 * A category as id and name, defaulting to 0 and empty.
 */
package com.qualador.jdx.phone_check.resp_model

data class CategoryRespModel(val categoryId: Int = 0,
                             val categoryName: String = "")
