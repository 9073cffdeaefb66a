package app.update

/**
 * The packages of a box upgrade: [type] is the module name that the server sends, [fileName] the
 * file the package is saved as.
 */
enum class UpgradePackage(val type: String, val fileName: String) {
    /**
     * The type strings must equal the module names the server sends, character for character.
     */
    ALL("all", "update.img"),
    ANDROID("android", "android.apk"),
    IOS("ios", "ios.zip"),
    C2BANDROID("c2b_android", "c2b_android.apk"),
    C2BIOS("c2b_ios", "c2b_ios.zip"),
    JXBIN("jxbin", "jx.bin")
}
