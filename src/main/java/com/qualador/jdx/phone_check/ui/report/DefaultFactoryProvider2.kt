/*
 * Returns the activity's defaultViewModelProviderFactory on every invocation, wrapped as a () ->
 * ViewModelProvider.Factory function value.
 */
package com.qualador.jdx.phone_check.ui.report

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider2(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
