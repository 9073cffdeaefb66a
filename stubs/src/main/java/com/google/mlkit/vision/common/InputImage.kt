// Stand-in for ML Kit's InputImage (ML Kit cannot run on the JVM): a frame's luminance plane and rotation.
package com.google.mlkit.vision.common

import android.media.Image

class InputImage private constructor(
    val luminance: ByteArray, val width: Int, val height: Int, val rotationDegrees: Int
) {
    companion object {
        @JvmStatic
        fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage {
            val plane = image.planes[0]
            val buffer = plane.buffer.duplicate()
            val bytes = ByteArray(image.width * image.height)
            for (row in 0 until image.height) {
                buffer.position(row * plane.rowStride)
                buffer.get(bytes, row * image.width, image.width)
            }
            return InputImage(bytes, image.width, image.height, rotationDegrees)
        }
    }
}
