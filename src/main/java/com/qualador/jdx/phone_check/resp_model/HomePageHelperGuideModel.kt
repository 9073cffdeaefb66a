/*
 * Pairs an image resource ID with a text resource ID; as a non-data class it compares by
 * reference.
 */
package com.qualador.jdx.phone_check.resp_model

class HomePageHelperGuideModel(val imgResId: Int, val txtResId: Int)
