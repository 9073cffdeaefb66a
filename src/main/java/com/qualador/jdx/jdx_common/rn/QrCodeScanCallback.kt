/*
 * Wraps each scanned code as the JSON string {"expressNo":"<code>"} and emits it on React Native's
 * default scan-code emitter.
 */
package com.qualador.jdx.jdx_common.rn

import android.util.Log
import app.rn.preload.RnUtils

object QrCodeScanCallback : ((String) -> Unit) {
    override fun invoke(content: String) {
        Log.d("RNEventHandlerActivity", "qr code scan result = $content")
        RnUtils.emitEvent(ReactNativeEmitterEvent("ReactNativeScanCodeDefaultEmitter","{\"expressNo\":\"${content.toString()}\"}"))
    }

}
