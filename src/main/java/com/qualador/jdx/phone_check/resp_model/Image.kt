/*
 * Holds an image string and its notice text, both empty by default.
 */
package com.qualador.jdx.phone_check.resp_model

data class Image(
    val image: String = "",
    val notice: String = ""
)
