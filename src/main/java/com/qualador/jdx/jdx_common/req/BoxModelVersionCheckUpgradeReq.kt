/*
 * Carries module data and an optional platform for a model upgrade check.
 */
package com.qualador.jdx.jdx_common.req

data class BoxModelVersionCheckUpgradeReq(
    val modules: String,
    /*
    "model": "PBVM00",
     */
    val platform:String?
)
