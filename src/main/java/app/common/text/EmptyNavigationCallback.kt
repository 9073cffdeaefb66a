package app.common.text

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback

/**
 * An ARouter navigation callback that does nothing; subclasses override the outcomes they handle.
 */
open class EmptyNavigationCallback : NavigationCallback {
    /**
     * All four callbacks accept null and do nothing, so any outcome a subclass does not override
     * is ignored.
     */
    override fun onFound(postcard: Postcard?) {}
    override fun onLost(postcard: Postcard?) {}
    override fun onArrival(postcard: Postcard?) {}
    override fun onInterrupt(postcard: Postcard?) {}
}
