package com.qualador.jdx.jdx_common.rn

import android.os.Bundle
import androidx.annotation.Keep
import app.common.text.isWholeNumber
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

@Keep
data class RNRouterModel(
    val page: String,
    val component: String = "jdxRN",
    val extraBundle: String? = null
) {
    fun toBundle(): Bundle {
        // Round-tripping through Gson JSON turns each field into a Bundle entry named after the
        // field. Gson leaves out null fields, so a null extraBundle adds no key.
        val json = Gson().toJson(this)
        val jsonObject: JsonObject = JsonParser.parseString(json).asJsonObject
        return Bundle().apply {
            jsonObject.keySet().forEach { key ->
                val element: JsonElement = jsonObject.get(key)
                if (element.isJsonObject) {
                    putString(key, element.toString())
                } else if (element.isJsonPrimitive) {
                    val primitive: JsonPrimitive = element.asJsonPrimitive
                    if (primitive.isBoolean) {
                        putBoolean(key, element.asBoolean)
                    }
                    // These checks stay separate ifs because a primitive matches only one of them.
                    if (element.asJsonPrimitive.isString) {
                        putString(key, element.asString)
                    }
                    if (element.asJsonPrimitive.isNumber) {
                        // Numbers with no fraction go in as Int, so 3.0 becomes 3 while 2.5 stays
                        // the Float 2.5.
                        if (element.asFloat.isWholeNumber()) {
                            putInt(key, element.asInt)
                        } else {
                            putFloat(key, element.asFloat)
                        }
                    }
                }
            }
        }
    }

    /**
     * Fields are written out explicitly so the log text stays stable.
     */
    override fun toString(): String {
        return "RNRouterModel(page='$page', component='$component', extraBundle=$extraBundle)"
    }
}
