package app.common

import com.blankj.utilcode.util.RomUtils

/**
 * Which vendor ROM the phone runs, for the status-bar workarounds in StatusBarUtils.
 */
object RomDetector {
    /**
     * Any Xiaomi ROM is treated as MIUI.
     */
    fun isMiui(): Boolean = RomUtils.isXiaomi()

    fun isMeizu(): Boolean = RomUtils.isMeizu()

    /** ColorOS, whose V3.0 takes the 0x10 flag for dark status-bar icons. */
    fun isTintRom(): Boolean = RomUtils.isOppo()

    /**
     * Returns whatever version string RomUtils reports for the current ROM.
     */
    fun getRomVersion(): String = RomUtils.getRomInfo().version
}
