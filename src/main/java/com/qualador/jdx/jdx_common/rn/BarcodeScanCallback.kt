/*
 * Logs each scanned barcode and emits its raw text to React Native as a scan-code event.
 */
package com.qualador.jdx.jdx_common.rn

import android.util.Log
import app.rn.preload.RnUtils

object BarcodeScanCallback : ((String) -> Unit) {
    override fun invoke(content: String) {
        Log.d("RNEventHandlerActivity", "barcode scanned result = $content")
        RnUtils.emitEvent(ReactNativeEmitterEvent("ReactNativeScanCodeEmitter",content))
    }
}
