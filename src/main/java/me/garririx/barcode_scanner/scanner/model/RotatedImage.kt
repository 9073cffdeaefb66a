/*
 * Pairs image bytes with a width and height, and compares instances by byte contents and sizes
 * rather than by array identity.
 */
package me.garririx.barcode_scanner.scanner.model

import androidx.annotation.Keep

@Keep
data class RotatedImage(
    var byteArray: ByteArray,
    var width: Int,
    var height: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RotatedImage

        // A data class's generated equals would compare array references, so contentEquals is used
        // here to compare the elements.
        if (!byteArray.contentEquals(other.byteArray)) return false
        if (width != other.width) return false
        if (height != other.height) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash follows equals, so equal instances hash alike.
        var result = byteArray.contentHashCode()
        result = 31 * result + width
        result = 31 * result + height
        return result
    }
}
