package com.qualador.opt.net.net

import androidx.annotation.Keep
import app.net.client2.ResponseCodeChecker
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

@Keep
data class BaseResponse<T>(
        val code: Int = -1,
        val data: T,
        val resultMessage: String?
) {

    /**
     * Set only within this module, so outside callers cannot swap the parser used by get.
     */
    var gson: Gson? = null
        internal set

    var origin: JsonObject? = null
        internal set

    // Reads a single field of the raw response object and converts it to the requested type
    inline fun <reified T> get(name: String): T? {
        return origin?.get(name)?.let {
            gson?.fromJson<T>(it, object : TypeToken<T>() {}.type)
        }
    }

    /**
     * Only null counts as empty; an empty list or string is not.
     */
    val dataIsEmpty: Boolean
        get() = data == null

    /**
     * Success rules live in ResponseCodeChecker, which may differ from SuperBaseModel.isSuccess.
     */
    val isSuccessful: Boolean
        get() = ResponseCodeChecker.check(this.code)
}
