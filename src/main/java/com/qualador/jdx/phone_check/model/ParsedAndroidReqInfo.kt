/*
 * Holds a parsed JSON request, its path and optional app codes.
 */
package com.qualador.jdx.phone_check.model

import com.google.gson.JsonObject

data class ParsedAndroidReqInfo(
    val json: JsonObject,
    val path: String,
    val appCodes: JsonObject?
)
