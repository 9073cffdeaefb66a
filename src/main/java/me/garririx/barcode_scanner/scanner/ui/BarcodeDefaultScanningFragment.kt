/*
 * Runs a full-screen CameraX scanner with two modes. In barcode mode, frames from imageAnalysis go
 * to a ZxingAnalyzer and results come back through onTextReceived. In OCR mode the user takes a
 * photo, which is cropped to the overlay's box and handed over as a file. Settings come from
 * arguments set by newInstance and are read lazily, while results reach the host through callbacks
 * set by the chained setters. onViewCreated wires the views and asks for camera permission, and
 * bindCamera then binds preview, capture and analysis to the back camera under the view lifecycle.
 * The OCR path runs from takePhoto through photoSavedCallback and Glide to ocrTarget, which crops,
 * saves, unbinds and calls photoCallback.
 */
package me.garririx.barcode_scanner.scanner.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaActionSound
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.TorchState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.common.util.concurrent.ListenableFuture
import app.scanner.BarCodeType
import app.scanner.ScanStyle
import app.scanner.ScannerType
import app.scanner.cropBitmap
import app.scanner.dpToPx
import app.scanner.getActionBarHeight
import app.scanner.getStatusBarHeight
import app.scanner.requestCameraPermission
import app.scanner.saveBitmap
import scan.analyzer.ZxingAnalyzer
import app.ocr.callback.ImeiListListener
import app.ocr.callback.TextListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.garririx.barcode_scanner.R
import me.garririx.barcode_scanner.widgets.ViewFinderOverlay
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.min

class BarcodeDefaultScanningFragment : Fragment(), View.OnClickListener, TextListener,
    EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, ImeiListListener,
    Toolbar.OnMenuItemClickListener {

    /**
     * Builds instances with their settings in the arguments Bundle, where the lazy properties
     * below read them back.
     */
    companion object Factory {

        /**
         * Request code passed to requestCameraPermission and matched in the EasyPermissions
         * callbacks.
         */
        private const val REQUEST_CODE_CAMERA = 36

        private const val ARG_STYLE_TYPE = "args_key_style_type"
        private const val ARG_BARCODE_TYPE = "args_key_barcode_type"

        private const val ARG_NO_FLASH = "args_key_scanner_no_flash"

        private const val ARG_BAR_TIP = "args_key_scanner_bar_tip"

        private const val ARG_OCR_TIP = "args_key_scanner_ocr_tip"

        private const val ARG_MENU_RES_ID = "args_key_menu_res_id"

        private const val ARG_BOX_HEIGHT_SCALE = "args_key_scanner_box_height_scale"

        private const val ARG_TIP_MARGIN = "args_key_tip_margin"

        /**
         * Stores every parameter under its own key. Tips may be null, and a menuResId of 0 means
         * onViewCreated inflates no toolbar menu. Enum values go in as Serializable and are cast
         * back with as? in the lazy readers.
         */
        fun newInstance(
            styleType: ScanStyle = ScanStyle.STYLE_BARCODE,
            noFlash: Boolean = false,
            barTip: String? = null,
            ocrTip: String? = null,
            menuResId: Int = 0,
            boxHeightScale: Float = 0.17094018f,
            tipMargin: Float = 156f,
            barCodeType: BarCodeType = BarCodeType.BARCODE_TYPE_DEFAULT
        ): BarcodeDefaultScanningFragment {
            return BarcodeDefaultScanningFragment().also {
                val args = Bundle().apply {
                    putSerializable(ARG_STYLE_TYPE, styleType)
                    putSerializable(ARG_BARCODE_TYPE, barCodeType)
                    putBoolean(ARG_NO_FLASH, noFlash)
                    putString(ARG_BAR_TIP, barTip)
                    putString(ARG_OCR_TIP, ocrTip)
                    putInt(ARG_MENU_RES_ID, menuResId)
                    putFloat(ARG_BOX_HEIGHT_SCALE, boxHeightScale)
                    putFloat(ARG_TIP_MARGIN, tipMargin)
                }
                it.arguments = args
            }
        }

        /**
         * Maps the ScannerType form onto ScanStyle: SCANNER_TYPE_OCR gives STYLE_OCR, and any
         * other type gives STYLE_BARCODE. The single tip is used as both the barcode tip and the
         * OCR tip.
         */
        fun newInstance(
            scannerType: ScannerType, noFlash: Boolean, tip: String?, menuResId: Int,
            boxHeightScale: Float, tipMargin: Float, barCodeType: BarCodeType
        ): BarcodeDefaultScanningFragment = newInstance(
            if (scannerType == ScannerType.SCANNER_TYPE_OCR) ScanStyle.STYLE_OCR else ScanStyle.STYLE_BARCODE,
            noFlash, tip, tip, menuResId, boxHeightScale, tipMargin, barCodeType
        )
    }

    /**
     * Fixed value that is only written to the log in onViewCreated; the mode in use comes from
     * scanStyle.
     */
    private val scannerType: ScannerType = ScannerType.SCANNER_TYPE_DEFAULT
    /**
     * Each lazy reader runs once, on first access, and keeps that value for the fragment's life. A
     * missing or wrongly typed value falls back to STYLE_BARCODE.
     */
    private val scanStyle: ScanStyle by lazy {
        arguments?.getSerializable(ARG_STYLE_TYPE) as? ScanStyle ?: ScanStyle.STYLE_BARCODE
    }
    private val barCodeType: BarCodeType by lazy {
        arguments?.getSerializable(ARG_BARCODE_TYPE) as? BarCodeType ?: BarCodeType.BARCODE_TYPE_DEFAULT
    }
    private val noFlash: Boolean by lazy {
        arguments?.getBoolean(ARG_NO_FLASH) ?: false
    }
    private val barTip: String? by lazy {
        arguments?.getString(ARG_BAR_TIP)
    }
    private val ocrTip: String? by lazy {
        arguments?.getString(ARG_OCR_TIP)
    }
    /**
     * The fallback covers a null arguments Bundle only, because Bundle.getFloat returns 0f for an
     * absent key. newInstance always writes this key.
     */
    private val boxHeightScale: Float by lazy {
        arguments?.getFloat(ARG_BOX_HEIGHT_SCALE) ?: 0.17094018f
    }
    private val tipMargin: Float by lazy {
        arguments?.getFloat(ARG_TIP_MARGIN) ?: 156f
    }
    private val menuResId: Int by lazy {
        arguments?.getInt(ARG_MENU_RES_ID, 0) ?: 0
    }

    /**
     * Host callbacks are plain fields set by the chained setters and are not in the arguments
     * Bundle, so a fragment re-created by the system starts with none of them.
     */
    private var photoCallback: ((ocrFile: File?, fragment: Fragment) -> Unit)? = null
    private var textCallback: ((text: String) -> Unit)? = null
    private var menuItemCallback: ((menuItem: MenuItem) -> Unit)? = null
    private var readyCallback: (() -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null
    private var manualInputCallback: (() -> Unit)? = null


    /**
     * One thread runs both the image analyzer and the takePicture callbacks, so a frame analysis
     * and a save result never run at the same time.
     */
    private val executor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    private val cameraProviderFuture: ListenableFuture<ProcessCameraProvider> by lazy {
        ProcessCameraProvider.getInstance(requireContext())
    }

    /**
     * get() blocks until the provider future completes. bindCamera first reads this value inside
     * the future's listener, when the future is already done.
     */
    private val cameraProvider: ProcessCameraProvider by lazy { cameraProviderFuture.get() }

    private val preview: Preview by lazy {
        Preview.Builder()
            .build()
    }

    /**
     * KEEP_ONLY_LATEST drops frames that arrive while the analyzer is busy, so results come from
     * the newest frame and not from a backlog.
     */
    private val imageAnalysis: ImageAnalysis by lazy {
        ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
    }

    /**
     * Maps the device orientation in degrees onto a Surface rotation, and applies it to
     * imageAnalysis only; imageCapture keeps its own rotation. -1 is OrientationEventListener's
     * unknown value and leaves the rotation unchanged.
     */
    private val orientationListener: OrientationEventListener by lazy {
        object : OrientationEventListener(requireContext()) {
            override fun onOrientationChanged(orientation: Int) {
                Log.d("Scanner", "orientation = $orientation")
                if (orientation == -1) {
                    return
                } else {
                    // Quadrants centred on 90, 180 and 270 degrees give 270, 180 and 90. For
                    // example, 100 gives ROTATION_270 and 200 gives ROTATION_180, while both 330
                    // and 20 fall through to ROTATION_0.
                    val rotation = if (45 <= orientation && 135 > orientation)
                        Surface.ROTATION_270
                    else if (135 <= orientation && 225 > orientation)
                        Surface.ROTATION_180
                    else if (225 <= orientation && 315 > orientation)
                        Surface.ROTATION_90
                    else
                        Surface.ROTATION_0
                    imageAnalysis.targetRotation = rotation
                }
            }
        }
    }

    /**
     * Sizes capture to the content root's aspect ratio with the width capped at 1080. It is first
     * built inside bindCamera's listener, and if the root is missing or not yet measured, 1080 by
     * 1920 is used. Example: a 1440 by 3040 root gives viewW 1080 and viewH 1080 * 3040 / 1440 =
     * 2280, in integer arithmetic.
     */
    private val imageCapture: ImageCapture by lazy {
        val builder = ImageCapture.Builder()
            .setFlashMode(ImageCapture.FLASH_MODE_AUTO).setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
        var fullScreenW = view?.findViewById<ConstraintLayout>(R.id.scanner_content_root)?.width ?: 1080
        if (fullScreenW <= 0) fullScreenW = 1080
        var fullScreenH = view?.findViewById<ConstraintLayout>(R.id.scanner_content_root)?.height ?: 1920
        if (fullScreenH <= 0) fullScreenH = 1920
        val viewW = min(fullScreenW, 1080)
        val viewH = viewW * fullScreenH / fullScreenW
        Log.d("Scanner", "ocr image capture final with = $viewW, final height = $viewH")
        builder.setTargetResolution(Size(viewW, viewH))
        return@lazy builder.build()
    }

    /**
     * Set by takePhoto before capture and read by the save callback and by ocrTarget. It is
     * replaced by the cropped file once ocrTarget has saved it.
     */
    private var photoFile: File? = null

    /**
     * Receives the decoded full photo on the main thread and cuts out the area under the overlay's
     * box. The cropped file, or the uncropped one when there is no box, goes to photoCallback
     * after analysis and all camera use cases are released. It does not dismiss the fragment; the
     * callback receives the fragment so it can do that.
     */
    private val ocrTarget: CustomTarget<Bitmap> by lazy {
        object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                Log.d("Scanner", "glide ocr current thread = ${Thread.currentThread().name}")
                val scannerOverlay =
                    view?.findViewById<ViewFinderOverlay>(R.id.scanner_overlay)
                val rectF = scannerOverlay?.boxRectF
                // Without an overlay or its box there is nothing to crop to, so the full-size
                // capture in photoFile is handed over as it is and is not deleted.
                if (scannerOverlay == null || rectF == null) {
                    imageAnalysis.clearAnalyzer()
                    cameraProvider.unbindAll()
                    photoCallback?.invoke(photoFile, this@BarcodeDefaultScanningFragment)
                    return
                }
                // This deletes the full-size capture before photoFile is reassigned.
                deletePhotoFile()
                Log.d(
                    "BARCODE",
                    "mOcrBmpTarget rectF bottom : ${rectF.bottom} rectF top : ${rectF.top}"
                )
                Log.d(
                    "BARCODE",
                    "mOcrBmpTarget resource.height : ${resource.height} scanner_overlay height : ${scannerOverlay.height}"
                )
                // Scan box size scaled from overlay coordinates to bitmap pixels
                val cropBmpHeight =
                    ((rectF.bottom - rectF.top).toInt() * resource.width / scannerOverlay.width).toInt()
                Log.d(
                    "BARCODE",
                    "mOcrBmpTarget rectF right : ${rectF.right} rectF left : ${rectF.left}"
                )
                Log.d(
                    "BARCODE",
                    "mOcrBmpTarget resource.width : ${resource.width} scanner_overlay width : ${scannerOverlay.width}"
                )
                val cropBmpWidth =
                    ((rectF.right - rectF.left).toInt() * resource.width / scannerOverlay.width).toInt()
                // The crop is centred on the bitmap's middle, not on rectF's own position.
                // Continuing the example with a 1280-high bitmap, the origin is 360 - 300 = 60
                // across and 640 - 100 = 540 down.
                val bitmap = cropBitmap(
                    resource, (resource.width / 2 - cropBmpWidth / 2).toInt(),
                    (resource.height / 2 - cropBmpHeight / 2).toInt(), cropBmpWidth, cropBmpHeight
                )
                // The cropped bitmap is recycled only after saveBitmap returns, and the returned
                // file replaces photoFile for the callback.
                photoFile = saveBitmap(requireContext(), bitmap)
                bitmap.recycle()
                imageAnalysis.clearAnalyzer()
                cameraProvider.unbindAll()
                photoCallback?.invoke(photoFile, this@BarcodeDefaultScanningFragment)
            }

            /**
             * The target keeps no reference to the bitmap beyond onResourceReady, so clearing
             * needs no cleanup here.
             */
            override fun onLoadCleared(placeholder: Drawable?) {
                Log.w("Scanner", "glide ocr bitmap onLoadCleared!")
            }
        }
    }
    private val shutterSound: MediaActionSound by lazy { MediaActionSound() }
    /**
     * Runs on executor once takePicture has written photoFile. The shutter sound plays after the
     * save, and the UI changes are posted to the main thread, where Glide loads the saved file
     * into ocrTarget.
     */
    private val photoSavedCallback: ImageCapture.OnImageSavedCallback by lazy {
        object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                Log.d("Scanner", "on image saved success! file path = ${photoFile?.path}")
                shutterSound.play(MediaActionSound.SHUTTER_CLICK)
                activity?.runOnUiThread {
                    view?.findViewById<ImageView>(R.id.scanner_shot)?.isVisible = false
                    view?.findViewById<TextView>(R.id.scanner_back_to_barcode)?.isVisible = false
                    Glide.with(this@BarcodeDefaultScanningFragment).asBitmap().load(photoFile).into(ocrTarget)
                    // Re-enables the shot button that onClick disabled, so each tap leads to at
                    // most one capture in flight.
                    view?.findViewById<ImageView>(R.id.scanner_shot)?.isEnabled = true
                }
            }

            /**
             * On a failed save only the shot button is re-enabled; the camera stays bound, so the
             * user can try again.
             */
            override fun onError(exception: ImageCaptureException) {
                Log.e("Scanner", "on image save error! $exception")
                activity?.runOnUiThread {
                    view?.findViewById<ImageView>(R.id.scanner_shot)?.isEnabled = true
                }
            }

        }
    }

    /**
     * Registered in onCreate with the fragment as lifecycle owner, enabled in onViewCreated and
     * disabled in onDestroyView.
     */
    private val backCallback: DismissBackCallback by lazy {
        DismissBackCallback(requireActivity())
    }

    /**
     * Each setter replaces its callback, accepts null to clear it, and returns the fragment so
     * calls can be chained after newInstance.
     */
    fun setOnImageSavedCallback(callback: ((ocrFile: File?, fragment: Fragment) -> Unit)?): BarcodeDefaultScanningFragment {
        photoCallback = callback
        return this
    }

    fun setOnDismissCallback(callback: (() -> Unit)?): BarcodeDefaultScanningFragment {
        dismissCallback = callback
        return this
    }

    fun setOnManualInputCallback(callback: (() -> Unit)?): BarcodeDefaultScanningFragment {
        manualInputCallback = callback
        return this
    }

    fun setReadyCallback(callback: (() -> Unit)?): BarcodeDefaultScanningFragment {
        readyCallback = callback
        return this
    }

    fun setOnMenuItemClickCallback(callback: ((menuItem: MenuItem) -> Unit)?): BarcodeDefaultScanningFragment {
        menuItemCallback = callback
        return this
    }

    fun setOnResultCallback(callback: ((text: String) -> Unit)?): BarcodeDefaultScanningFragment {
        textCallback = callback
        return this
    }

    /**
     * Set by the first delivered result and never reset, so any later results posted before the
     * analyzer is cleared are dropped.
     */
    private var resultDelivered = false

    /**
     * TextListener callback; the fragment passes itself to each ZxingAnalyzer it installs.
     */
    override fun onTextReceived(result: String) {
        Log.d("Scanner", "scanned result = $result")
        // The result arrives on the analysis executor thread. Unbinding, the callback and
        // dismiss() are posted to the UI thread, and only the first result is delivered.
        activity?.runOnUiThread {
            if (resultDelivered) return@runOnUiThread
            resultDelivered = true
            imageAnalysis.clearAnalyzer()
            cameraProvider.unbindAll()
            textCallback?.invoke(result)
            dismiss()
        }
    }

    override fun onImeisReceived(result: List<String>) {
    }

    /**
     * Deletes photoFile and clears the field only when delete() succeeds; a null field or a failed
     * delete leaves the field as it is. Main.immediate runs the block at once when the caller is
     * already on the main thread, as ocrTarget and the back callback are.
     */
    private fun deletePhotoFile() {
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            photoFile.takeIf { it != null && it.delete() }
                ?.also { photoFile = null }
        }
    }

    /**
     * Copy of the camera's torch state, kept by the observer in bindCamera; the torch button asks
     * for the opposite of this value.
     */
    private var torchOn: Boolean = false

    /**
     * Null until bindCamera has bound the camera, so torch taps before then do nothing.
     */
    private var cameraControl: CameraControl? = null
    /**
     * Skips binding while the fragment or its activity is going away. The listener runs on the
     * main executor and clears earlier bindings. It installs the analyzer only in barcode style,
     * then binds preview, capture and analysis to the back camera under viewLifecycleOwner, so the
     * camera stops with the view. Failures inside the listener and failures while registering it
     * both show a toast and dismiss.
     */
    private fun bindCamera() {
        if (isDetached || isRemoving) return
        if (requireActivity().isDestroyed || requireActivity().isFinishing) return
        try {
            Log.d("Scanner", "start bind preview")
            cameraProviderFuture.addListener(
                {
                    try {
                    cameraProvider.unbindAll()
                    // In OCR style no analyzer is set, so frames are not decoded until the user
                    // switches back to barcode mode in onClick.
                    if (scanStyle == ScanStyle.STYLE_BARCODE)
                        imageAnalysis.setAnalyzer(executor, ZxingAnalyzer(this, barCodeType))
                    val previewView =
                        view?.findViewById<PreviewView>(R.id.scanner_camera_preview)
                    preview.setSurfaceProvider(previewView?.surfaceProvider)
                    val camera = cameraProvider.bindToLifecycle(
                        viewLifecycleOwner,
                        CameraSelector.DEFAULT_BACK_CAMERA,
                        preview,
                        imageCapture,
                        imageAnalysis
                    )
                    cameraControl = camera.cameraControl
                    // The observer follows the torch state the camera reports, so the label, the
                    // icon and torchOn change only after the camera confirms the change, not when
                    // the button is tapped. A null state counts as off.
                    camera.cameraInfo.torchState.observe(
                        viewLifecycleOwner,
                        Observer { state ->
                            if (state == null || state != TorchState.ON) {
                                torchOn = false
                                val torchView = view?.findViewById<TextView>(R.id.scanner_torch)
                                torchView?.setText(R.string.scanner_torch_enable)
                                torchView?.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    R.drawable.icon_light_off,
                                    0,
                                    0
                                )
                            } else {
                                torchOn = true
                                val torchView = view?.findViewById<TextView>(R.id.scanner_torch)
                                torchView?.setText(R.string.scanner_torch_disable)
                                torchView?.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    R.drawable.icon_light_on,
                                    0,
                                    0
                                )
                            }
                        })
                    } catch (exception: Exception) {
                        Log.e("Scanner", "bind camera preview error: $exception")
                        // The fragment may be detached by the time the listener runs, so the toast
                        // checks for a context first.
                        context?.let {
                            Toast.makeText(
                                it,
                                exception.message ?: it.getString(R.string.scanner_camera_bind_error_msg_default),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        dismiss()
                    }
                }, ContextCompat.getMainExecutor(requireContext())
            )
        } catch (exception: Exception) {
            Log.e("Scanner", "bind camera preview error: $exception")
            Toast.makeText(
                requireContext(),
                exception.message ?: getString(R.string.scanner_camera_bind_error_msg_default),
                Toast.LENGTH_SHORT
            ).show()
            dismiss()
        }
    }

    /**
     * Binds only when requestCameraPermission returns true. Otherwise onPermissionsGranted,
     * onPermissionsDenied or onActivityResult retries later, and each of them comes back here.
     */
    private fun checkCameraPermission() {
        if (requestCameraPermission(REQUEST_CODE_CAMERA))
            bindCamera()
    }

    /**
     * Names the file after the current time in milliseconds, in the activity's cache directory. It
     * is stored in photoFile before capture because the save callback and ocrTarget read it from
     * there. Nothing happens when the fragment has no activity.
     */
    private fun takePhoto() {
        activity?.let {
            photoFile = File(it.cacheDir, "${System.currentTimeMillis()}.jpg")
            val options = ImageCapture.OutputFileOptions.Builder(photoFile!!).build()
            imageCapture.takePicture(options, executor, photoSavedCallback)
        }
    }

    /**
     * commit() can throw, for example after the activity has saved its state. The error is logged,
     * and dismissCallback still runs in finally.
     */
    fun dismiss() {
        try {
            activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
        } catch (e: Exception) {
            Log.e("Scanner","dismiss scanner fragment error: $e")
        } finally {
            Log.d("Scanner","dismiss scanner")
            dismissCallback?.invoke()
        }
    }

    /**
     * Returns null when there is no view or no overlay, and Unit once the tip has been passed on.
     */
    fun updateTip(tip: String?): Unit? =
        view?.findViewById<ViewFinderOverlay>(R.id.scanner_overlay)?.setTipText(tip)

    /**
     * AppSettingsDialog returns here with its default request code after the user leaves the
     * settings screen, so the permission is checked again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            checkCameraPermission()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.scanner_content_root -> {
                Log.d("Scanner", "content root clicked!")
            }
            R.id.scanner_close -> {
                dismiss()
            }
            R.id.scanner_torch -> {
                cameraControl?.enableTorch(!torchOn)
            }
            // Switches to OCR mode in place. The overlay gets the OCR tip, the shot and back
            // buttons appear, and the capture button is hidden but keeps its space. The analyzer
            // is cleared, so no barcode result arrives while photographing.
            R.id.scanner_imei_capture -> {
                val overlay = view?.findViewById<ViewFinderOverlay>(R.id.scanner_overlay)
                overlay?.isVisible = true
                overlay?.configureScanner(
                    ScanStyle.STYLE_OCR,
                    ocrTip,
                    boxHeightScale
                )
                view?.findViewById<TextView>(R.id.scanner_torch)?.isVisible = true
                view?.findViewById<TextView>(R.id.scanner_imei_capture)?.isInvisible = true
                view?.findViewById<ImageView>(R.id.scanner_shot)?.isVisible = true
                view?.findViewById<TextView>(R.id.scanner_back_to_barcode)?.isVisible = true
                imageAnalysis.clearAnalyzer()
            }
            // The button stays disabled until the save callback re-enables it, which blocks a
            // second capture during a save.
            R.id.scanner_shot -> {
                view?.findViewById<ImageView>(R.id.scanner_shot)?.isEnabled = false
                takePhoto()
            }
            // Reverses the OCR switch and installs a new ZxingAnalyzer. Torch visibility here
            // follows the device's flash feature.
            R.id.scanner_back_to_barcode -> {
                val overlay = view?.findViewById<ViewFinderOverlay>(R.id.scanner_overlay)
                overlay?.isVisible = true
                overlay?.configureScanner(
                    ScanStyle.STYLE_BARCODE,
                    barTip,
                    boxHeightScale
                )
                view?.findViewById<TextView>(R.id.scanner_torch)
                    ?.isVisible = requireContext().packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                view?.findViewById<TextView>(R.id.scanner_imei_capture)?.isVisible = true
                view?.findViewById<ImageView>(R.id.scanner_shot)?.isVisible = false
                view?.findViewById<TextView>(R.id.scanner_back_to_barcode)?.isVisible = false
                imageAnalysis.setAnalyzer(executor, ZxingAnalyzer(this, barCodeType))
            }
        }
    }

    /**
     * The back callback is tied to the fragment's lifecycle and is removed when the fragment is
     * destroyed. The orientation listener is enabled here and again in onViewCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
        orientationListener.enable()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_barcode_scanning, container, false)
    }

    /**
     * The executor and the shutter sound are released only when the fragment is destroyed, so a
     * recreated view keeps using the same live instances for bindCamera and takePhoto. The back
     * callback and the orientation listener are stopped here and started again in onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        backCallback.isEnabled = false
        // Clearing the analyzer and unbinding stops frames and releases the camera when the view
        // goes, whether or not a result was delivered.
        imageAnalysis.clearAnalyzer()
        cameraProvider.unbindAll()
        orientationListener.disable()
    }

    /**
     * shutdown stops the executor from taking new tasks while letting queued analysis or save
     * tasks complete.
     */
    override fun onDestroy() {
        super.onDestroy()
        executor.shutdown()
        shutterSound.release()
    }

    /**
     * Returning false reports the item as not handled, after the host callback has seen it.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        menuItemCallback?.invoke(item)
        return false
    }

    /**
     * A permanent denial opens the app settings dialog, whose return is handled in
     * onActivityResult. Any other denial asks again through checkCameraPermission.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        Log.d("Scanner", "camera permission denied!")
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                AppSettingsDialog.Builder(this).build().show()
            } else {
                checkCameraPermission()
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        Log.d("Scanner", "camera permission granted!")
        if (requestCode == REQUEST_CODE_CAMERA) {
            checkCameraPermission()
        }
    }

    override fun onRationaleAccepted(requestCode: Int) {
        Log.d("Scanner", "camera permission request rationale accepted!")
    }

    /**
     * Declining the rationale closes the scanner, because the camera is never bound without the
     * permission.
     */
    override fun onRationaleDenied(requestCode: Int) {
        Log.d("Scanner", "camera permission request rationale denied!")
        if (requestCode == REQUEST_CODE_CAMERA)
            dismiss()
    }

    /**
     * Enabled from creation. It looks up the scanner by the tag barcode_scanner_fragment, so it
     * dismisses only when the host added the fragment under that tag; otherwise Back goes on to
     * the activity.
     */
    inner class DismissBackCallback(private val activity: FragmentActivity): OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val fragment = activity.supportFragmentManager
                .findFragmentByTag("barcode_scanner_fragment") as? BarcodeDefaultScanningFragment
            if (fragment != null) {
                Log.d("Scanner", "dismiss scanner")
                fragment.deletePhotoFile()
                fragment.dismiss()
                // Disabled after dismissing, so the next Back press reaches the activity instead
                // of this callback.
                isEnabled = false
            } else {
                Log.d("Scanner", "finish activity")
                // activity.onBackPressed() passes through the dispatcher again, so this callback
                // is disabled around the call to avoid re-entering handleOnBackPressed.
                isEnabled = false
                activity.onBackPressed()
                isEnabled = true
            }
        }
    }

    /**
     * Forwards the result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied on this fragment.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Turns the back callback and the orientation listener on again and makes the window draw
     * behind a transparent status bar. It then sets up the toolbar, buttons and overlay for
     * scanStyle, and asks for camera permission last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backCallback.isEnabled = true
        orientationListener.enable()
        activity?.window?.also {
            // Laying out under the status bar lets the preview fill the screen; the toolbar
            // padding below leaves room for the bar itself.
            it.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            it.statusBarColor = Color.TRANSPARENT
        }
        view.findViewById<Toolbar>(R.id.scanner_toolbar)?.also {
            // Posted, so it runs after this method returns. The padding and the height grow by the
            // status bar height, and the menu inflated a few lines below is already present when
            // its titles are restyled in white at 13dp.
            it.post {
                it.setPadding(
                    it.paddingLeft, it.paddingTop + getStatusBarHeight(requireContext()),
                    it.paddingRight, it.paddingBottom
                )
                it.layoutParams = it.layoutParams.apply {
                    height =
                        getActionBarHeight(requireContext()) + getStatusBarHeight(requireContext())
                }
                it.menu?.children?.forEach { menuItem ->
                    SpannableString(menuItem.title).apply {
                        setSpan(
                            ForegroundColorSpan(Color.WHITE), 0, length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            AbsoluteSizeSpan(
                                dpToPx(13f).toInt()
                            ), 0, length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }.also { menuItem.title = it }
                }
            }

            // A menuResId of 0 means no menu and no item click listener.
            if (menuResId != 0) {
                it.inflateMenu(menuResId)
                it.setOnMenuItemClickListener(this)
            }
        }
        Log.d("Scanner", "scanner type = $scannerType")
        // Consumes every touch that reaches the root, so touches are not passed on to views
        // beneath the scanner.
        view.findViewById<ConstraintLayout>(R.id.scanner_content_root)?.setOnTouchListener { v, _ ->
            v.performClick()
            true
        }
        view.findViewById<ImageView>(R.id.scanner_close)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.scanner_torch)?.also {
            it.setOnClickListener(this)
            // The torch button shows only when the caller allowed flash and the device reports a
            // flash.
            val hasTorch = !noFlash && it.context.packageManager
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
            it.isVisible = hasTorch
        }
        view.findViewById<TextView>(R.id.scanner_imei_capture).also {
            it?.setOnClickListener(this)
            it?.setText(R.string.scanner_capture_imei)
            it?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_camera, 0, 0)
            // In OCR style the capture button is hidden but keeps its layout space, while the shot
            // and back buttons below are shown only in that style.
            it?.isInvisible = scanStyle == ScanStyle.STYLE_OCR
        }

        view.findViewById<ImageView>(R.id.scanner_shot).also {
            it?.setOnClickListener(this)
            it?.isVisible = scanStyle == ScanStyle.STYLE_OCR
        }
        view.findViewById<TextView>(R.id.scanner_back_to_barcode).also {
            it.isVisible = scanStyle == ScanStyle.STYLE_OCR
            it?.setOnClickListener(this)
        }

        view.findViewById<ViewFinderOverlay>(R.id.scanner_overlay)?.also {
            // Configures the overlay with the tip for the starting style and the tip margin; like
            // the toolbar work, this is posted.
            it.post {
                it.configureScanner(
                    scanStyle,
                    if (scanStyle == ScanStyle.STYLE_BARCODE) barTip else ocrTip,
                    boxHeightScale, this.tipMargin
                )
            }
            it.visibility = View.VISIBLE
        }
        // Called last, so the preview view and viewLifecycleOwner exist when bindCamera runs.
        checkCameraPermission()
    }

}
