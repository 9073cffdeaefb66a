/*
 * Immutable value holder for a device coverage query result, with nested types grouping
 * price-property ids, production details and purchase details. Every property has a default, so
 * any subset of fields, or none, can be supplied.
 */
package com.qualador.jdx.phone_check.resp_model

/**
 * The activated, appleCare and loaner flags default to 2 rather than 0, so an unset flag stays
 * distinct from an explicit 0.
 */
data class IphoneCoverageQueryResp(
    val activated: Int = 2,
    val appleCare: Int = 2,
    val capacity: String = "",
    val color: String = "",
    val coverage: String = "",
    val daysLeft: Int = 0,
    val description: String = "",
    val guaranteeInfo: Int = 0,
    val id: Int = 0,
    val identifier: String = "",
    val imei: String = "",
    val img: String = "",
    val loaner: Int = 2,
    val manufacturer: String = "",
    val model: String = "",
    val network: String = "",
    val number: String = "",
    val order: String = "",
    val pricePropertyModels: List<PricePropertyModel> = listOf(),
    val production: Production = Production(),
    val purchase: Purchase = Purchase(),
    val sn: String = "",
    val support: String = "",
    val type: String = ""
) {
    /**
     * Pairs two integer ids; the list defaults to empty.
     */
    data class PricePropertyModel(
        val ppnId: Int = 0,
        val ppvId: Int = 0
    )

    data class Production(
        val end: String = "",
        val origin: String = "",
        val start: String = ""
    )

    /**
     * An unset validated flag reads as false.
     */
    data class Purchase(
        val date: String = "",
        val validated: Boolean = false
    )
}
