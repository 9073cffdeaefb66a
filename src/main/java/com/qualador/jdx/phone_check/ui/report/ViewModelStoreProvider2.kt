/*
 * A function value that reads and returns the given activity's ViewModelStore every time it is
 * called.
 */
package com.qualador.jdx.phone_check.ui.report

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider2(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
