/*
 * Wraps the activity's viewModelStore in a () -> ViewModelStore function value, read afresh on
 * each call.
 */
package com.qualador.jdx.phone_check.ui.report

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider3(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
