/*
 * Holds the fields of one inspection-creation response and gives them a single-line text form.
 */
package com.qualador.jdx.jdx_common.resp

/**
 * Every field is nullable and defaults to null, so an instance can be built with any subset of
 * arguments; equals, hashCode and copy cover all nine fields.
 */
data class InspectionCreateRespModel(val inspectionServiceId: Int? = null,
                                     val itemCode: String? = null,
                                     val levelId: Int? = null,
                                     val levelName: String? = null,
                                     val reportNo: String? = null,
                                     val skuId: Int? = null,
                                     val skuName: String? = null,
                                     val mainTitle: String? = null,
                                     val viceTitle: String? = null) {
    /**
     * Replaces the generated toString, listing seven fields in declaration order and leaving out
     * mainTitle and viceTitle.
     */
    override fun toString(): String {
        return "InspectionCreateRespModel: [inspectionServiceId: $inspectionServiceId, itemCode: $itemCode, levelId: $levelId, levelName: $levelName, reportNo: $reportNo, skuId: $skuId, skuName: $skuName]"
    }
}
