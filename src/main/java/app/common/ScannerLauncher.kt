/*
 * Top-level entry points that open the scanner UI, forwarding options and callbacks to the
 * app.scanner functions imported under local aliases. startScanner adds behaviour to the capture
 * path, while startStyledScanner passes everything through unchanged.
 */
package app.common

import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.scanner.BarCodeType
import app.scanner.ScanStyle
import app.scanner.ScannerType
import app.scanner.dismissScanner as closeScanner
import app.scanner.showBarcodeScanner as showStyledScanner
import app.scanner.showDefaultScanner as showScanner
import java.io.File

fun startScanner(
    activity: AppCompatActivity,
    scannerType: ScannerType,
    noFlash: Boolean = false,
    tip: String? = null,
    menuResId: Int = 0,
    onScanned: ((result: String) -> Unit)?,
    onCaptured: ((file: File?) -> Unit)?,
    onMenuItemClicked: ((item: MenuItem) -> Unit)? = null,
    onManuallyInputClicked: (() -> Unit)? = null,
    onDismissListener: (() -> Unit)? = null
) {
   // The capture callback handed to the scanner also receives the hosting Fragment, which is
   // dropped here so callers get only the file.
   showScanner(
        activity,
        scannerType,
        noFlash,
        tip,
        menuResId,
        onScanned,
        { file: File?, _: Fragment ->
            onCaptured?.invoke(file)
            // After a capture, the scanner is closed and onDismissListener is called here, once
            // onCaptured has run.
            closeScanner(activity)
            onDismissListener?.invoke()
        },
        onMenuItemClicked,
        onManuallyInputClicked,
        onDismissListener
    )
}

fun startStyledScanner(
    activity: AppCompatActivity,
    styleType: ScanStyle,
    noFlash: Boolean = false,
    barTip: String? = null,
    ocrTip: String? = null,
    menuResId: Int = 0,
    onScanned: ((result: String) -> Unit)?,
    onCaptured: ((file: File?, fragment: Fragment) -> Unit)?,
    onMenuItemClicked: ((item: MenuItem) -> Unit)? = null,
    onManuallyInputClicked: (() -> Unit)? = null,
    onDismissListener: (() -> Unit)? = null,
    boxHeightScale: Float = 0.45584047f,
    tipMargin: Float = 16f,
    barCodeType: BarCodeType = BarCodeType.BARCODE_TYPE_DEFAULT
) {
   // Arguments keep the same order. The capture callback keeps the Fragment and no close is added,
   // so the caller decides when the scanner goes away.
   showStyledScanner(
        activity,
        styleType,
        noFlash,
        barTip,
        ocrTip,
        menuResId,
        onScanned,
        onCaptured,
        onMenuItemClicked,
        onManuallyInputClicked,
        onDismissListener,
        boxHeightScale,
        tipMargin,
        barCodeType
    )
}
