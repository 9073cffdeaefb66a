/*
 * Supplies the ViewModelFactory singleton from getInstance as a ViewModelProvider.Factory through
 * a no-argument function value.
 */
package com.qualador.jdx.phone_check.ui.report

import androidx.lifecycle.ViewModelProvider
import app.viewmodel.ViewModelFactory

object DefaultFactorySupplier : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return ViewModelFactory.getInstance()
    }
}
