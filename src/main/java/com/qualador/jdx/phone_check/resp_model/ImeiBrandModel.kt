/*
 * Holds an id, an Int icon and a name, with all three required.
 */
package com.qualador.jdx.phone_check.resp_model

data class ImeiBrandModel(val id: Int, val icon: Int, val name: String)
