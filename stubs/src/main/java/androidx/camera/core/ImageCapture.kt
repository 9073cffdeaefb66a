// Stand-in for CameraX's ImageCapture: these machines have no camera, and the real use case captures only on a bound camera
// device. A shot is the picture file that the run names in the system property "standin.camera.picture", written to the output file.
package androidx.camera.core

import android.net.Uri
import android.util.Size
import androidx.camera.core.impl.ImageCaptureConfig
import androidx.camera.core.impl.OptionsBundle
import androidx.camera.core.impl.UseCaseConfig
import androidx.camera.core.impl.UseCaseConfigFactory
import androidx.camera.core.impl.Config
import java.io.File
import java.util.concurrent.Executor

/**
 * Unlike CameraX, which captures a frame from the bound camera, this copies the file named by the
 * system property to the output file. Flash mode, capture mode and target resolution change
 * nothing here.
 */
class ImageCapture private constructor(val flashMode: Int, val captureMode: Int, val targetResolution: Size?) :
    UseCase(ImageCaptureConfig(OptionsBundle.emptyBundle())) {

    fun takePicture(outputFileOptions: OutputFileOptions, executor: Executor, imageSavedCallback: OnImageSavedCallback) {
        executor.execute {
            val picture = System.getProperty(PICTURE_PROPERTY)?.let(::File)?.takeIf { it.isFile }
            if (picture == null) {
                imageSavedCallback.onError(ImageCaptureException(ERROR_INVALID_CAMERA, "No picture in front of the camera", null))
                return@execute
            }
            try {
                picture.copyTo(outputFileOptions.file, overwrite = true)
            } catch (e: Exception) {
                imageSavedCallback.onError(ImageCaptureException(ERROR_FILE_IO, "Failed to write the picture", e))
                return@execute
            }
            imageSavedCallback.onImageSaved(OutputFileResults(Uri.fromFile(outputFileOptions.file)))
        }
    }

    override fun getDefaultConfig(applyDefaultConfig: Boolean, factory: UseCaseConfigFactory): UseCaseConfig<*>? = null

    /**
     * This stub throws where CameraX returns a config builder.
     */
    override fun getUseCaseConfigBuilder(config: Config): UseCaseConfig.Builder<*, *, *> =
        throw UnsupportedOperationException("no CameraX camera binds use cases here")

    class Builder {
        private var flashMode = FLASH_MODE_OFF
        private var captureMode = CAPTURE_MODE_MINIMIZE_LATENCY
        private var targetResolution: Size? = null
        fun setFlashMode(flashMode: Int) = apply { this.flashMode = flashMode }
        fun setCaptureMode(captureMode: Int) = apply { this.captureMode = captureMode }
        fun setTargetResolution(resolution: Size) = apply { targetResolution = resolution }
        fun build() = ImageCapture(flashMode, captureMode, targetResolution)
    }

    class OutputFileOptions private constructor(val file: File) {
        class Builder(private val file: File) {
            fun build() = OutputFileOptions(file)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    companion object {
        const val PICTURE_PROPERTY = "standin.camera.picture"
        const val CAPTURE_MODE_MINIMIZE_LATENCY = 1
        const val FLASH_MODE_AUTO = 0
        const val FLASH_MODE_OFF = 2
        const val ERROR_FILE_IO = 1
        const val ERROR_INVALID_CAMERA = 4
    }
}
