/*
 * Shows a back-camera preview with CameraX, obtains the camera permission through EasyPermissions,
 * supports tap-to-focus and saves photos as JPEG files in the cache directory. onViewCreated
 * installs the touch handler and calls startCameraIfPermitted, which calls bindCamera; once the
 * provider future completes, bindCamera attaches the preview and image-capture use cases to the
 * view lifecycle and stores the camera's control. The touch handler needs that stored control to
 * focus. takePhoto sets photoFile before capturing, and the save callback reads it back to hand
 * the path to an activity-scoped view model.
 */
package me.garririx.barcode_scanner.camera.ui

import android.graphics.Point
import android.media.MediaActionSound
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.widget.Toast
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.FocusMeteringResult
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.common.util.concurrent.ListenableFuture
import me.garririx.barcode_scanner.R
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import app.scanner.requestCameraPermission
import camera.photo.PhotoCaptureViewModel
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.min

class CameraFragment : Fragment(R.layout.fragment_camera), EasyPermissions.PermissionCallbacks,
    EasyPermissions.RationaleCallbacks {

    private var cameraControl: CameraControl? = null
    /**
     * Most recent capture target. Each takePhoto call overwrites it, and the save callback reads
     * whichever file was set last rather than the URI in the result.
     */
    private var photoFile: File? = null
    /**
     * Scoped to the activity, so the hosting activity and its other fragments see the same
     * captured path.
     */
    private val viewModel: PhotoCaptureViewModel by lazy {
        ViewModelProvider(requireActivity()).get(PhotoCaptureViewModel::class.java)
    }

    /**
     * Single worker thread that takePicture uses for the save callback, so onImageSaved and
     * onError run off the main thread.
     */
    private val cameraExecutor by lazy { Executors.newSingleThreadExecutor() }
    private val cameraProviderFuture: ListenableFuture<ProcessCameraProvider> by lazy {
        ProcessCameraProvider.getInstance(requireContext())
    }
    /**
     * Calling get() blocks until the provider is ready. bindCamera first touches this property
     * inside the future's listener, after the future has completed.
     */
    private val cameraProvider: ProcessCameraProvider by lazy {
        cameraProviderFuture.get()
    }
    private val preview: Preview by lazy { Preview.Builder().build() }
    /**
     * Built on first use, normally inside bindToLifecycle. The width is capped at 1080 and the
     * preview's aspect ratio is kept. A null view or a size of 0 falls back to 1080 for that side.
     * Example: a 1440x2560 preview gives finalW = 1080 and finalH = 1080 * 2560 / 1440 = 1920,
     * while a 720x1280 preview stays 720x1280.
     */
    private val imageCapture: ImageCapture by lazy {
        // 获取预览控件的长宽
        val w =
            view?.findViewById<PreviewView>(R.id.camera_capture_preview)?.width.takeIf { it != null && it > 0 }
                ?: 1080
        val h =
            view?.findViewById<PreviewView>(R.id.camera_capture_preview)?.height.takeIf { it != null && it > 0 }
                ?: 1080
        Log.d("Scanner", "w = $w, h = $h")
        // 指定最大拍照大小
        val finalW = min(w, 1080)
        // Multiplies before dividing, so the integer division truncates only once. With both sizes
        // at the fallback this gives 1080x1080.
        val finalH = finalW * h / w
        Log.d("Scanner", "finalW = $finalW, finalH = $finalH")
        ImageCapture.Builder()
            .setFlashMode(ImageCapture.FLASH_MODE_AUTO)
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .setTargetResolution(Size(finalW, finalH))
            .build()
    }

    /**
     * Logs every reported angle, ORIENTATION_UNKNOWN included, because the log comes before the
     * early return. It is enabled in onCreate and disabled in onDestroyView.
     */
    private val orientationListener by lazy {
        object : OrientationEventListener(requireContext()) {
            override fun onOrientationChanged(orientation: Int) {
                Log.d("Scanner", "orientation = $orientation")
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return
                }
            }
        }
    }

    private val shutterSound by lazy { MediaActionSound() }

    /**
     * Lazily created once and shared by every capture. The view model receives photoFile's path,
     * not outputFileResults.savedUri.
     */
    private val imageCaptureCallback by lazy {
        // 拍照之后的操作
        object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                Log.d("Scanner", "on image saved success! savedUri = ${outputFileResults.savedUri}")
                // 播放拍照键音
                shutterSound.play(MediaActionSound.SHUTTER_CLICK)
                photoFile?.apply {
                    viewModel.updateCapturedPhoto(this.path)
                }


            }

            override fun onError(exception: ImageCaptureException) {
                Log.e("Scanner", "on image save error! $exception")
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orientationListener.enable()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        orientationListener.disable()
        // Releases the preview and capture use cases when the view goes away. The executor and
        // sound are kept until onDestroy.
        cameraProvider.unbindAll()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The executor cannot be restarted after shutdown, so it is only shut down together with
        // the fragment, letting a recreated view keep capturing.
        cameraExecutor.shutdown()
        shutterSound.release()
    }

    /**
     * Only reacts to this fragment's request code. Without a permanent denial it calls
     * startCameraIfPermitted again, which binds only if requestCameraPermission now returns true.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        Log.d("Scanner", "camera permission denied!")
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                // 当拒绝且勾选不再提示后就会调用这里
                // 直接展示一个提示弹框
                val appSettingsDialog = AppSettingsDialog.Builder(this).build()
                appSettingsDialog.show()
            } else {
                // 用户拒绝但未勾选不再提示
                startCameraIfPermitted()
            }
        }
    }

    /**
     * A grant for this request code goes straight back into the same entry point as onViewCreated,
     * which then binds the camera.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        Log.d("Scanner", "camera permission granted!")
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            startCameraIfPermitted()
        }
    }

    override fun onRationaleAccepted(requestCode: Int) {
        Log.d("Scanner", "camera permission request rationale accepted!")
    }

    /**
     * Declining the explanation dialog closes the hosting activity, not just this fragment.
     */
    override fun onRationaleDenied(requestCode: Int) {
        Log.d("Scanner", "camera permission request rationale denied!")
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // 用户拒绝了解释框直接退出当前页面
            requireActivity().finish()
        }
    }

    /**
     * Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this fragment.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(
            requestCode, permissions, grantResults, this
        )
    }

    /**
     * Installs the tap-to-focus handler before binding starts. Until cameraControl is set, a tap
     * still shows the focus indicator, but startFocusAndMetering is not called.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<PreviewView>(R.id.camera_capture_preview)
            ?.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    var listenableFuture: ListenableFuture<FocusMeteringResult>? = null
                    when (event?.action) {
                        // Consuming DOWN is what makes the view deliver the matching UP, where the
                        // focus is done.
                        MotionEvent.ACTION_DOWN -> return true
                        MotionEvent.ACTION_UP -> {
                            Log.d("Scanner", "start manual focus")
                            requireView().findViewById<PreviewView>(R.id.camera_capture_preview)
                                ?.meteringPointFactory?.apply {
                                    // The PreviewView's factory maps the tap's view coordinates to
                                    // a camera metering point. The camera drops the focus lock on
                                    // its own after 3 seconds.
                                    val meteringAction = FocusMeteringAction.Builder(
                                        this.createPoint(
                                            event!!.x, event.y
                                        )
                                    )
                                        .setAutoCancelDuration(3, TimeUnit.SECONDS)
                                        .build()
                                    // Places the indicator at the tap position and passes the
                                    // preview's width and height as its bounds.
                                    requireView().findViewById<FocusImageView>(R.id.focus_image).showAt(
                                        android.graphics.Point(
                                            event.x.toInt(), event.y.toInt()
                                        ),
                                        requireView().findViewById<PreviewView>(R.id.camera_capture_preview).width,
                                        requireView().findViewById<PreviewView>(R.id.camera_capture_preview).height
                                    )
                                    listenableFuture = cameraControl?.startFocusAndMetering(meteringAction)
                                    // 相机对焦的回调函数
                                    listenableFuture?.apply {
                                        // Runs on the main thread. The indicator is hidden whether
                                        // focusing succeeded or not, and a failed or cancelled
                                        // future is caught and ignored.
                                        addListener({
                                            try {
                                                val result = this.get() as FocusMeteringResult
                                                if (result.isFocusSuccessful) {
                                                    requireView().findViewById<FocusImageView>(R.id.focus_image)?.visibility =
                                                        View.GONE
                                                } else {
                                                    requireView().findViewById<FocusImageView>(R.id.focus_image)?.visibility =
                                                        View.GONE
                                                }
                                            } catch (e: Exception) {
                                            }
                                        }, ContextCompat.getMainExecutor(requireActivity()))
                                    }
                                    return true
                                }
                            // Reached on UP when the preview view or its metering-point factory is
                            // missing, so the event is reported as not handled.
                            return false
                        }
                        else -> return false
                    }
                }

            })
        // Runs on every view creation, so a recreated view binds the camera again.
        startCameraIfPermitted()
    }

    /**
     * Shared entry point for onViewCreated, a permission grant and a non-permanent denial.
     */
    private fun startCameraIfPermitted() {
        if (requestCameraPermission(
                CAMERA_PERMISSION_REQUEST_CODE
            )
        ) {
            bindCamera()
        }
    }

    /**
     * Exits early when the fragment or its activity is going away, because the permission
     * callbacks can arrive late. isDetached is checked before requireActivity is called.
     */
    private fun bindCamera() {
        // 检查页面是否存活
        if (isDetached || isRemoving || requireActivity().isDestroyed || requireActivity().isFinishing) {
            return
        }
        try {
            Log.d("Scanner", "start bind preview")
            // Binding runs only once the provider future is ready, on the main thread. Exceptions
            // thrown inside this listener are handled by its own try, since the surrounding one
            // only covers registering it.
            cameraProviderFuture.addListener({
                try {
                    // Clears earlier bindings so that repeated calls, for example after a
                    // permission retry, rebind the same lazily built preview and capture instances
                    // without a conflict.
                    cameraProvider.unbindAll()
                    preview.setSurfaceProvider(requireView().findViewById<PreviewView>(R.id.camera_capture_preview).surfaceProvider)
                    val camera = cameraProvider.bindToLifecycle(
                        viewLifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture
                    )
                    // Tap-to-focus relies on this being set; a tap before binding finishes does
                    // nothing while cameraControl is still null.
                    cameraControl = camera.cameraControl
                } catch (e: Exception) {
                    onBindError(e)
                }
            }, ContextCompat.getMainExecutor(requireContext()))
        } catch (e: Exception) {
            onBindError(e)
        }
    }

    /**
     * Shows the exception message as a toast, or a default string when the message is null, then
     * closes the activity so the screen is never left without a preview.
     */
    private fun onBindError(e: Exception) {
        Log.e("Scanner", "bind camera preview error: $e")
        // 预览失败也弹出提醒并退出页面
        Toast.makeText(
            requireContext(),
            e.message ?: getString(R.string.scanner_camera_bind_error_msg_default),
            Toast.LENGTH_SHORT
        ).show()
        requireActivity().finish()
    }

    /**
     * Does nothing when the fragment has no activity. Each photo goes to a new cache file named by
     * the current time in milliseconds, and the result arrives through imageCaptureCallback on
     * cameraExecutor.
     */
    fun takePhoto() {
        activity?.apply {
            photoFile = File(
                this.cacheDir,
                "${System.currentTimeMillis()}.jpg"
            )
            val outputOption = ImageCapture.OutputFileOptions.Builder(photoFile!!).build()
            imageCapture.takePicture(outputOption, cameraExecutor, imageCaptureCallback)
        }
    }

    companion object {
        /**
         * Every permission callback checks this code, so results for other requests are ignored.
         */
        private const val CAMERA_PERMISSION_REQUEST_CODE = 40

        fun newInstance() = CameraFragment()
    }
}
