/*
 * Holds three strings, icon URL, link and name, each defaulting empty.
 */
package com.qualador.jdx.jdx_common.resp

data class QRCodeEnitiy(
    val iconUrl: String = "",
    val link: String = "",
    val name: String = ""
)
