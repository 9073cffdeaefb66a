/*
 * Callback that dismisses the given popup with its animation when invoked.
 */
package com.qualador.jdx.phone_check.ui.report

import app.melririo.cache.MelriRioPopup

object ActionInvoker : (MelriRioPopup) -> Unit {
    override fun invoke(popup: MelriRioPopup) {
        popup.dismissWithAnimation()
    }
}
