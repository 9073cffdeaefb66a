/*
 * Mutable record grouping a list of FunctionItem entries under one category id and name.
 */
package com.qualador.jdx.phone_check.resp_model

data class QualityResp(
    var categoryId: Int,
    var categoryName: String,
    var ppnVOS: List<FunctionItem>
)
