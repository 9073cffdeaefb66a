// Stand-in for ML Kit's Barcode (ML Kit cannot run on the JVM): a decoded code's raw value.
package com.google.mlkit.vision.barcode

class Barcode(val rawValue: String?) {
    companion object {
        const val FORMAT_ALL_FORMATS = 0xFFFF
    }
}
