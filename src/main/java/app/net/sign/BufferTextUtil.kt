/*
 * Guesses whether a buffer holds readable text by checking its first code points for control
 * characters.
 */
package app.net.sign

import java.io.EOFException
import java.nio.charset.Charset

import okio.Buffer

object BufferTextUtil {
    val utf8Charset: Charset = Charset.forName("UTF-8")

    fun isPlainText(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            val byteCount = if (buffer.size < 64L) buffer.size else 64L
            // Copies rather than reads, so the caller's buffer keeps every byte. An empty buffer
            // counts as text.
            buffer.copyTo(prefix, 0, byteCount)
            // Checks at most 16 code points from the first 64 bytes
            for (i in 0..15) {
                if (prefix.exhausted())
                    break
                val codePoint = prefix.readUtf8CodePoint()
                // A control character such as NUL marks the data as binary. Tabs and newlines
                // pass.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
            return false
        }
    }
}
