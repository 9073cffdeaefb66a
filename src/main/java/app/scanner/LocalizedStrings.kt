/*
 * Holds built-in Chinese and English texts for the scanner screens, keyed by resource-style names.
 * getLocalizedString picks a text by name and uses the language type directly as the list index.
 */
package app.scanner

import androidx.collection.arrayMapOf

internal object LocalizedStrings {
    // Each entry holds the Chinese text at index 0 and the English text at index 1.
    private val strings = arrayMapOf(
        Pair("scanner_torch_enable", arrayListOf("打开手电筒", "Turn on")),
        Pair("scanner_torch_disable", arrayListOf("关闭手电筒", "Turn off")),
        Pair("scanner_input_manually", arrayListOf("手动输入", "Input")),
        Pair("scanner_barcode", arrayListOf("扫描条码", "Scan")),
        Pair("scanner_capture_imei", arrayListOf("拍摄 IMEI/SN", "")),
        Pair("scanner_imei_tip", arrayListOf("请将取景框对准IMEI/SN", "Please aim the viewfinder at IMEI/SN")),
        Pair(
            "scanner_scan_tip",
            arrayListOf("请将扫描框对准条形码& （请勿扫描二维码或小程序码）", "")
        ),
        Pair("scanner_open_camera_fail", arrayListOf("打开相机出错", "Fail"))
    )

    /**
     * An unknown name returns null; a languageType outside 0..1 makes ArrayList.get throw
     * IndexOutOfBoundsException.
     */
    fun getLocalizedString(name: String, languageType: Int): String? =
        strings[name]?.get(index = languageType)
}
