/*
 * Carries an OCR request's image and flags, and writes them by hand as a JSON object.
 */
package me.garririx.barcode_scanner.scanner.model

import androidx.annotation.Keep

@Keep
data class AliOcrReq(
    val img: String?,
    val prob: Boolean = false,
    val charInfo: Boolean = false,
    val rotate: Boolean = true,
    val table: Boolean = false,
    val sortPage: Boolean = false,
) {
    /**
     * Built from string templates, so each Boolean is written bare as true or false and img goes
     * between quotes as it is.
     */
    fun toJson(): String {
        return """{
    "img":"$img",
    "prob":$prob,
    "charInfo":$charInfo,
    "rotate":$rotate,
    "table":$table
}"""
    }
}
