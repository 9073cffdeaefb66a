package app.net.converter

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * A [Converter.Factory]
 *
 */
class GsonConverterFactory private constructor(
    private val gson: Gson,
    private val apiCodeHandler: ApiCodeHandler?) : Converter.Factory() {

    /**
     * Every request body type is serialized through Gson's adapter for that type, so no annotation
     * is consulted.
     */
    override fun requestBodyConverter(
        type: Type, //参数类型
        parameterAnnotations: Array<Annotation>, //参数注解
        methodAnnotations: Array<Annotation>,     //方法注解
        retrofit: Retrofit): Converter<*, RequestBody>? {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return JsonRequestBodyConverter(gson, adapter)
    }

    /**
     * Responses always go through the fallback converter, which checks the success code before
     * decoding the target type.
     */
    override fun responseBodyConverter(
        type: Type, //返回值类型
        annotations: Array<Annotation>, //返回值注解
        retrofit: Retrofit): Converter<ResponseBody, *>? {
        // The adapter is resolved once here and reused for every response of this call type.
        val adapter = gson.getAdapter(TypeToken.get(type))
        return FallbackResponseBodyConverter(gson, adapter, apiCodeHandler)
    }

    /**
     * Instances come only from create; the constructor is private.
     */
    companion object {
        /**
         * Create an instance using `gson` for conversion. Encoding to JSON and
         * decoding from JSON (when no charset is specified by a header) will use UTF-8.
         */
        @JvmStatic
        fun create(gson: Gson, apiCodeHandler: ApiCodeHandler?): GsonConverterFactory {
            return GsonConverterFactory(gson, apiCodeHandler)
        }
    }
}
