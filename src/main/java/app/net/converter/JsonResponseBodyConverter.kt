/*
 * Converts a response body into T with Gson, first parsing it as SuperBaseModel to check success.
 * A failed envelope is passed to apiCodeHandler, after which conversion continues, or is thrown as
 * HttpResponseException if there is no handler. The adapter then reads the stream directly, with
 * no JsonObject tree.
 */
package app.net.converter

import api.errors.HttpResponseException
import com.qualador.opt.net.models.SuperBaseModel
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import java.io.IOException
import java.nio.charset.Charset
import okhttp3.ResponseBody
import retrofit2.Converter
import kotlin.io.use

internal class JsonResponseBodyConverter<T>(
    private val gson: Gson, private val adapter: TypeAdapter<T>,
    private val apiCodeHandler: ApiCodeHandler?) : Converter<ResponseBody, T> {
    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T? {
        val v = value.string()


        val base = gson.fromJson(v, SuperBaseModel::class.java)
        if (!base.isSuccess()) {
            if (null != apiCodeHandler) {
                apiCodeHandler.onApiError(base.code, base.resultMessage)
            } else {
                throw HttpResponseException(base.code, base.resultMessage)
            }

        }
        // Uses the charset from the Content-Type header, and UTF-8 when the header or its charset
        // is absent.
        val charset = value.contentType()?.charset(charset) ?: charset
        val inputStream = v.toByteArray(charset).inputStream()
        val isr = inputStream.reader(charset)
        val jsonReader = gson.newJsonReader(isr)
        value.use { return adapter.read(jsonReader) }
    }

    companion object {
        private val charset =
            Charset.forName("UTF-8")
    }
}
