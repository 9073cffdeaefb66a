/*
 * Turns a request body into text. A null body, a body without a content type, or a binary body all
 * give an empty string. Text is decoded with the content type's charset, or UTF-8 if none is
 * given.
 */
package app.net.sign

import okhttp3.RequestBody

import okio.Buffer

import java.io.IOException

@Throws(IOException::class)
internal fun RequestBody?.readBodyAsString(): String {
    // A body with no content type returns before writeTo is called.
    if (this != null && contentType() == null) {
        return ""
    }
    var bodyString = ""
    this?.let {
        val buffer = Buffer()
        it.writeTo(buffer)
        val charset = it.contentType()?.charset(BufferTextUtil.utf8Charset)
            ?: BufferTextUtil.utf8Charset
        if (BufferTextUtil.isPlainText(buffer)) {
            bodyString = buffer.readString(charset)
        }
    }
    return bodyString
}
