/*
 * Converts a response body into T with Gson after checking the envelope's success flag. A failed
 * envelope goes to apiCodeHandler, or is thrown as HttpResponseException when there is no handler.
 * Parsing then goes through a JsonObject tree, so BaseResponse results keep the raw tree and the
 * Gson instance.
 */
package app.net.converter

import api.errors.HttpResponseException
import com.qualador.opt.net.models.SuperBaseModel
import com.qualador.opt.net.net.BaseResponse
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import java.io.IOException
import java.nio.charset.Charset
import okhttp3.ResponseBody
import retrofit2.Converter
import kotlin.io.use

class FallbackResponseBodyConverter<T>(
    private val gson: Gson,
    private val adapter: TypeAdapter<T>,
    private val apiCodeHandler: ApiCodeHandler?) : Converter<ResponseBody, T> {

    //JsonObject 适配器
    private val jsonObjectAdapter = gson.getAdapter(JsonObject::class.java)

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T? {
        val v = value.string()
        val base = gson.fromJson(v, SuperBaseModel::class.java)
        if (!base.isSuccess()) {
            // With a handler set, the error is only reported and conversion still continues.
            if (null == apiCodeHandler)
                throw HttpResponseException(base.code, base.resultMessage)
            apiCodeHandler.onApiError(base.code, base.resultMessage)
        }

        val charset = value.contentType()?.charset(charset) ?: charset

        // The body string is re-encoded in the same charset the reader decodes with, so the text
        // passes through unchanged.
        val inputStream = v.toByteArray(charset).inputStream()
        val isr = inputStream.reader(charset)

        val jsonReader = gson.newJsonReader(isr)

        value.use {
            try {
                val jsonObject = jsonObjectAdapter.read(jsonReader)
                val data = adapter.fromJsonTree(jsonObject)
                if (data is BaseResponse<*>) {
                    data.origin = jsonObject
                    data.gson = gson //默认反序列化方式
                }
                return data
            } catch (e: Exception) {
                // Any exception from reading the tree or converting it falls back to reading with
                // the adapter itself.
                return adapter.read(jsonReader)  //兼容
            }
        }
    }

    companion object {
        private val charset =
            Charset.forName("UTF-8")
    }
}
