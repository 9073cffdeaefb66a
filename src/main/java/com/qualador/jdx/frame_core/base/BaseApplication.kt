/*
 * Stores the application and its context in static late-init fields during onCreate. It also
 * clears Glide's in-memory cache whenever the system reports low memory or asks for a trim.
 * Subclasses call initRouter to set up ARouter.
 */
package com.qualador.jdx.frame_core.base

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDexApplication
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide

abstract class BaseApplication : MultiDexApplication() {

    /**
     * Set only in onCreate: reading either field earlier throws
     * UninitializedPropertyAccessException, and the private setters keep all writes inside this
     * class.
     */
    companion object {
        @Volatile
        @JvmStatic
        lateinit var context: Context
            private set

        @Volatile
        @JvmStatic
        lateinit var mApplication: Application
            private set
    }

    fun initRouter() {
        ARouter.init(this)
    }


    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).clearMemory()
    }

    override fun onCreate() {
        super.onCreate()
        context = this.applicationContext
        mApplication = this
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // The cache is cleared at every trim level, not only severe ones.
        Glide.get(this).clearMemory()
    }
}
