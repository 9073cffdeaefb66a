package com.qualador.jdx.ui_core.models

data class CommonFilterSelectableModel(
    val id: Int,
    val name: String
) {
    var selected: Boolean = false
}
