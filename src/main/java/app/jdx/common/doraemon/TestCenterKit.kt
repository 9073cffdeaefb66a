/*
 * A DoraemonKit entry that opens the test center route through ARouter. By default it uses the
 * same icon as ApiSwitchKit.
 */
package app.jdx.common.doraemon

import android.content.Context
import com.qualador.jdx.jdx_common.R
import com.alibaba.android.arouter.launcher.ARouter

class TestCenterKit(
    icon: Int = R.drawable.ic_server_change,
    name: Int = R.string.common_test_center,
) : BaseKit(icon, name) {

    override fun onClick(context: Context?) {
        ARouter.getInstance().build("/jdx_app/test_center_activity").navigation()
    }
}
