/*
 * Supplies the activity's default ViewModelProvider.Factory, read on each call, as a no-argument
 * Kotlin function value.
 */
package com.qualador.jdx.phone_check.ui.report

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
