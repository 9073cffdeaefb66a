/*
 * Opens, finds, updates and dismisses the scanner fragment, and starts the camera screen for a
 * result. The show functions create a BarcodeDefaultScanningFragment, attach the caller's
 * callbacks, then add it over the window content under FRAGMENT_TAG. dismissScanner,
 * isScannerShowing and setScanTip all find the scanner again by that tag, so a scanner added under
 * any other tag is invisible to them. Note that BarcodeScanningFragment is an import alias of
 * BarcodeDefaultScanningFragment, so both names refer to one class.
 */
package app.scanner

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import me.garririx.barcode_scanner.camera.model.JdxPhotoItem
import me.garririx.barcode_scanner.camera.ui.CameraActivity
import me.garririx.barcode_scanner.scanner.ui.BarcodeDefaultScanningFragment
import me.garririx.barcode_scanner.scanner.ui.BarcodeDefaultScanningFragment as BarcodeScanningFragment
import java.io.File

private const val TAG = "Scanner"
/**
 * The single tag every show function adds under and every lookup searches by.
 */
const val FRAGMENT_TAG = "barcode_scanner_fragment"

/**
 * Intent extra keys under which startCameraActivity passes its arguments to CameraActivity.
 */
const val EXTRA_DEFAULT_PICS = "default_camera_pics"
const val EXTRA_DEFAULT_START_POS = "default_start_pos"
const val EXTRA_MAX_PHOTO_COUNT = "scanner_max_photo_count"
const val EXTRA_PHOTO_CAN_EDIT = "scanner_photo_can_edit"
const val EXTRA_RESULT_PICS = "result_camera_pics"

@SuppressLint("UnsafeExperimentalUsageError")
internal fun dismissScanner(activity: AppCompatActivity) : Boolean {
    // Dismisses and returns true when the tagged fragment is the scanner; both branches test the
    // same aliased class, so the first takes any match, and a missing tag returns false.
    return when (val fragment = activity.supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)) {
        is BarcodeScanningFragment -> {
            fragment.dismiss()
            true
        }
        is BarcodeDefaultScanningFragment -> {
            fragment.dismiss()
            true
        }
        else -> false
    }
}

/**
 * True only when a fragment with the tag exists and is the scanner class.
 */
internal fun isScannerShowing(activity: AppCompatActivity) : Boolean {
    return when (activity.supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)) {
        is BarcodeScanningFragment -> true
        else -> false
    }
}

/**
 * The result comes back through the activity's onActivityResult with requestCode; defaults allow
 * up to 9 photos and editing.
 */
internal fun startCameraActivity(activity: Activity, defaultPics: ArrayList<JdxPhotoItem>, defaultStartPosition: Int = 0, maxPhotoCount: Int = 9, canEdit: Boolean = true, requestCode: Int) {
    val intent = Intent(activity, CameraActivity::class.java)
    intent.putParcelableArrayListExtra(EXTRA_DEFAULT_PICS, defaultPics)
    intent.putExtra(EXTRA_DEFAULT_START_POS, defaultStartPosition)
    intent.putExtra(EXTRA_MAX_PHOTO_COUNT, maxPhotoCount)
    intent.putExtra(EXTRA_PHOTO_CAN_EDIT, canEdit)
    activity.startActivityForResult(intent, requestCode)
}

@SuppressLint("UnsafeExperimentalUsageError")
internal fun showBarcodeScanner(activity: AppCompatActivity, styleType: ScanStyle, noFlash :Boolean = false, barTip : String? = null, ocrTip: String? = null,
                                menuResId: Int = 0, onScanned: ((result : String) -> Unit)?,
                        onCaptured: ((File?, fragment: Fragment) -> Unit)?,
                        onMenuItemClicked: ((MenuItem) -> Unit)?,
                        onManuallyInputClicked: (() -> Unit)?,
                        onDismissCallback: (() -> Unit)?,
                        boxHeightScale: Float = 0.45584047f,
                        tipMargin: Float = 16f,
                        barCodeType : BarCodeType = BarCodeType.BARCODE_TYPE_DEFAULT
                        ) {
    // Callbacks are attached in apply before the fragment is added, so they are set when it
    // starts.
    val transaction = activity.supportFragmentManager.beginTransaction()
    BarcodeDefaultScanningFragment.newInstance(
        styleType
        , noFlash, barTip, ocrTip, menuResId, boxHeightScale, tipMargin,barCodeType)
        .apply {
            setOnResultCallback(onScanned)
            setOnImageSavedCallback(onCaptured)
            setOnMenuItemClickCallback(onMenuItemClicked)
            setOnManualInputCallback(onManuallyInputClicked)
            setOnDismissCallback(onDismissCallback)
        }.also {
            // Added over android.R.id.content, so the scanner covers the activity's whole content
            // area.
            transaction.add(android.R.id.content, it, FRAGMENT_TAG)
        }
    // commit() only schedules the transaction and throws IllegalStateException after the activity
    // state is saved; until it runs, isScannerShowing still returns false.
    transaction.commit()
}

@SuppressLint("UnsafeExperimentalUsageError")
internal fun showDefaultScanner(activity: AppCompatActivity, scannerType: ScannerType, noFlash :Boolean = false, tip : String? = null, menuResId: Int = 0, onScanned: ((result : String) -> Unit)?,
                        onCaptured: ((File?, fragment: Fragment) -> Unit)?,
                        onMenuItemClicked: ((MenuItem) -> Unit)?,
                        onManuallyInputClicked: (() -> Unit)?,
                        onDismissCallback: (() -> Unit)?,
                        boxHeightScale: Float = 0.45584047f,
                        tipMargin: Float = 16f,
                        barCodeType : BarCodeType = BarCodeType.BARCODE_TYPE_DEFAULT) {
    // Same flow as showBarcodeScanner, but it takes a ScannerType and a single tip instead of a
    // ScanStyle with separate bar and OCR tips.
    val transaction = activity.supportFragmentManager.beginTransaction()
    BarcodeScanningFragment.newInstance(scannerType, noFlash, tip, menuResId, boxHeightScale, tipMargin, barCodeType)
        .apply {
            setOnResultCallback(onScanned)
            setOnImageSavedCallback(onCaptured)
            setOnMenuItemClickCallback(onMenuItemClicked)
            setOnManualInputCallback(onManuallyInputClicked)
            setOnDismissCallback(onDismissCallback)
        }.also {
            transaction.add(android.R.id.content, it, FRAGMENT_TAG)
        }
    transaction.commit()
}

@SuppressLint("UnsafeExperimentalUsageError")
internal fun setScanTip(activity: AppCompatActivity, tip: String?) {
    // Forwards the tip to the showing scanner; when none is found under the tag, nothing happens.
    when (val fragment = activity.supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)) {
        is BarcodeScanningFragment -> fragment.updateTip(tip)
        else -> {}
    }
}
