/*
 * Pairs parsed JSON with a report number that may be null.
 */
package com.qualador.jdx.phone_check.model

import com.google.gson.JsonObject

data class ParsedIosCheckedInfo(
    val json: JsonObject,
    val reportNo: String?
)
