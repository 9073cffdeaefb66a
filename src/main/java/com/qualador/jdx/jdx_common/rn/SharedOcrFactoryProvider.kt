/*
 * Supplies the shared ViewModelFactory instance as factory producer for the OCR view model.
 */
package com.qualador.jdx.jdx_common.rn

import androidx.lifecycle.ViewModelProvider
import app.viewmodel.ViewModelFactory

object SharedOcrFactoryProvider : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = ViewModelFactory.getInstance()
}
