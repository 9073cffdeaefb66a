/*
 * Supplies the shared ViewModelFactory instance as factory producer for the recycle-order view
 * model.
 */
package com.qualador.jdx.jdx_common.rn

import androidx.lifecycle.ViewModelProvider
import app.viewmodel.ViewModelFactory

object SharedRecycleFactoryProvider : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = ViewModelFactory.getInstance()
}
