/*
 * Serializes a request value to JSON with its Gson adapter. It writes UTF-8 bytes into an
 * in-memory buffer and wraps them as an application/json body.
 */
package app.net.converter

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import java.io.IOException
import java.io.OutputStreamWriter
import java.io.Writer
import java.nio.charset.Charset
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.Buffer
import retrofit2.Converter

internal class JsonRequestBodyConverter<T>(
    private val gson: Gson, private val adapter: TypeAdapter<T>) : Converter<T, RequestBody> {
    @Throws(IOException::class)
    override fun convert(value: T): RequestBody? {
        val buffer = Buffer()
        val writer: Writer = OutputStreamWriter(buffer.outputStream(), charset)
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing flushes the writer into the buffer, so reading the bytes before this could yield
        // an incomplete body.
        jsonWriter.close()
        return RequestBody.create(mediaType, buffer.readByteString())
    }

    companion object {
        private val mediaType = "application/json; charset=UTF-8".toMediaTypeOrNull()
        private val charset =
            Charset.forName("UTF-8")
    }
}
