/*
 * Describes a recursive region tree, with each region's child list empty by default.
 */
package com.qualador.jdx.jdx_common.resp

data class ChildRegion(
    val childCity: List<ChildRegion> = emptyList(),
    val gbCode: String = "",
    val id: Int = 0,
    val name: String = "",
    val region: Int = 0,
)
