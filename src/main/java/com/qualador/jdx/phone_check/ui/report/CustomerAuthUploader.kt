/*
 * Saves three customer-authorization images (the back and front of the ID card, and the collection
 * code) through saveImageFor. It then opens the previewGuestInfoPage route, passing the three
 * results as JSON parameters. The activity comes from the handler's factory, and its loading
 * dialog is dismissed just before navigation.
 */
package com.qualador.jdx.phone_check.ui.report

import app.rn.preload.RnRouter
import app.logging.LogUtil
import com.qualador.jdx.jdx_common.rn.RNRouterModel
import com.qualador.jdx.phone_check.resp_model.ReportCustomerAuthModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class CustomerAuthUploader(private val scope: CoroutineScope, private val handler: CustomerAuthReasonHandler, private val model: ReportCustomerAuthModel) {
    suspend fun upload() {
        val activity = handler.factory.activity
        // Each async is awaited straight away, so the three saves run one after another, not in
        // parallel.
        val fileBack = scope.async { saveImageFor(activity, model.idCardBack, "back") }.await()
        val fileFront = scope.async { saveImageFor(activity, model.idCardFront, "front") }.await()
        val fileCode = scope.async { saveImageFor(activity, model.collectionCode, "code") }.await()
        LogUtil.log(msg = "fileBack : $fileBack  fileFront : $fileFront fileCode : $fileCode")
        val data = RNRouterModel("previewGuestInfoPage", params = "{\"idCardBack\":\"$fileBack\",\"idCardFront\":\"$fileFront\",\"collectionCode\":\"$fileCode\"}")
        activity.dismissLoadingDialog()
        RnRouter.open(data)
    }
}
