/*
 * Opens the React Native page through one fixed ARouter path, passing the given model as a bundle
 * of extras.
 */
package app.rn.preload

import android.util.Log
import com.qualador.jdx.jdx_common.rn.RNRouterModel
import com.alibaba.android.arouter.launcher.ARouter

object RnRouter {

    fun open(params: RNRouterModel) {
        Log.d("RnRouter", "route to rn page params = $params")
        ARouter.getInstance().build("/phone_common/rn_main_activity")
            .with(params.toBundle())
            .navigation()
    }
}
