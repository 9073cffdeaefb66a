/*
 * Maps a hardware report item's key to a dialog explaining that item and shows it on the given
 * FragmentManager. Items with a fixed Chinese explanation use SimpleTextBottomDialog, titled with
 * the item's name. Battery, system crash and sale type items open their own dialog classes. Keys
 * that match no branch show nothing.
 */
package app.phonecheck.hardware

import android.util.Log
import androidx.fragment.app.FragmentManager
import com.qualador.jdx.jdx_common.ui.SimpleTextBottomDialog
import com.qualador.jdx.phone_check.resp_model.ReportHardwareModel
import com.qualador.jdx.phone_check.ui.PhoneCheckIosCrashInfoDialog
import com.qualador.jdx.phone_check.ui.ReportDetailRepairTipDialog
import com.qualador.jdx.phone_check.ui.SaleTypeExplainDialog

fun ReportHardwareModel.showHardwareDialog(fm: FragmentManager) {
    Log.d("showHardwareDialog", "hardware key = ${key}")
    // Matching is exact and case-sensitive, and any other key value falls through without showing
    // a dialog.
    when (key) {
        "Battery" -> hardwareAbnormalInfo?.let {
            ReportDetailRepairTipDialog
                .newInstance(it)
                .show(fm, "report_battery_info_dialog")
        }
        "iCloud" -> SimpleTextBottomDialog
            .newInstance("“已开启”表示设备已激活，全新刷机或抹除设备后需要输入 Apple ID 账号和密码才能激活； " +
                "“关闭”、“未登录”表示设备没有激活锁。 " +
                "无法开机或越狱过的设备则无法确定是否开启激活锁。")
            .apply {
                // The title is assigned before show, so the dialog opens with this item's name as
                // its heading.
                title = name
                // Each branch uses its own tag, so dialogs for different items can be told apart
                // in the FragmentManager.
                show(fm, "icloud_alert_dialog")
            }
        "SN" -> SimpleTextBottomDialog
            .newInstance("苹果设备的序列号和销售型号、硬盘容量这两项是有对应关系的，如果示例检测工具验机提示序列号匹配为\"否\"，则说明此设备的序列号、销售型号、硬盘容量这三项最少有一项是被修改过的。")
            .apply {
                title = name
                show(fm, "iphone_sn_match_alert_dialog")
            }
        "FiveCode" -> SimpleTextBottomDialog
            .newInstance("苹果设备的唯一识别码是有IMEI号（iPad、iPod为ECID）、序列号、WiFi地址、蓝牙地址这四项生成的，如果示例检测工具验机提示五码匹配为\"否\"，则说明此设备这五项最少有一项是被修改过的。")
            .apply {
                title = name
                show(fm, "iphone_five_match_alert_dialog")
            }
        "ProductModel" -> SimpleTextBottomDialog
            .newInstance("监管型号是指符合相应国家标准的认可及法规。如果监管型号的读出值显示\"需用户判断\"，则可以通过查看设备背面外壳展示的监管型号或在【设置-通用-监管】中查看设备的实际监管型号，如\"Model A2223\"。由于部分新设备的背面外壳开始没有展示监管型号，则需要在【设置-通用-监管】中查看。")
            .apply {
                title = name
                show(fm, "product_model_alert_dialog")
            }
        "BaseBand" -> SimpleTextBottomDialog
            .newInstance("基带 = 手机信号。\n检测正常：手机插入SIM卡可使用移动信号拨打电话。\n检测异常：系统软件层出现问题，手机插入SIM无服务。可重新刷入系统解决。\n检测损坏：主板基带电路损坏，手机插入SIM卡无服务。需联系苹果售后维修。")
            .apply {
                title = name
                show(fm, "base_band_alert_dialog")
            }
        "SysCrash" -> sysCrashLogs?.let {
            Log.d("showHardwareDialog", "crash count = ${it.crashCount}")
            Log.d("showHardwareDialog", "reset count = ${it.resetCount}")
            // The dialog opens only if at least one crash or reset was counted. For example, 0
            // crashes and 0 resets show nothing, while 0 crashes and 2 resets show it.
            if (it.crashCount + it.resetCount > 0) {
                PhoneCheckIosCrashInfoDialog
                    .newInstance(it)
                    .show(fm, "ios_crash_info_dialog")
            }
        }
        "SaleType" -> {
            // Unlike the other branches, this one passes no data from the model to its dialog.
            SaleTypeExplainDialog
                .newInstance()
                .show(fm, "sale_type_explain_dialog")
        }
    }
}
