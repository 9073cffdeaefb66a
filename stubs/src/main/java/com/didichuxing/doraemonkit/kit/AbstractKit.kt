// Stand-in for DiDi's DoKit kit base class (DoKit is not served): the members the app's kits override.
package com.didichuxing.doraemonkit.kit

import android.content.Context

abstract class AbstractKit {
    abstract fun getIcon(): Int
    abstract fun getName(): Int
    abstract fun onClick(context: Context?)
    abstract fun onAppInit(context: Context?)
}
