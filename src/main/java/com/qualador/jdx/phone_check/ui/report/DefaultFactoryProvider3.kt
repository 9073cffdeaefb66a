/*
 * A function value that reads and returns the activity's default ViewModelProvider.Factory each
 * time it is called.
 */
package com.qualador.jdx.phone_check.ui.report

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider3(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
