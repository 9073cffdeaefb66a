/*
 * A DoraemonKit entry whose click opens the API switch screen through an ARouter path. The context
 * argument is ignored.
 */
package app.jdx.common.doraemon

import android.content.Context
import com.qualador.jdx.jdx_common.R
import com.alibaba.android.arouter.launcher.ARouter

class ApiSwitchKit(
    icon: Int = R.drawable.ic_server_change,
    name: Int = R.string.common_api_switch,
) : BaseKit(icon, name) {

    override fun onClick(context: Context?) {
        ARouter.getInstance().build("/jdx_common/api_switch_activity").navigation()
    }
}
