/*
 * Compares dotted numeric version strings part by part, treating missing parts as zero.
 */
package com.facebook.react.bundles

fun String.versionCompareTo(that: String): Int {
    val thisParts = this.split(".")
    val thatParts = that.split(".")
    val length = maxOf(thisParts.size, thatParts.size)
    // "1.2" vs "1.10" gives -1, and "1.0" vs "1" gives 0. A non-numeric part makes toInt throw.
    for (i in 0 until length) {
        val thisPart = if (i < thisParts.size) thisParts[i].toInt() else 0
        val thatPart = if (i < thatParts.size) thatParts[i].toInt() else 0

        if (thisPart < thatPart) return -1
        if (thisPart > thatPart) return 1
    }
    return 0
}
