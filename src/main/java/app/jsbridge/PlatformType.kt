/*
 * Pairs the official and third-party platforms with numeric codes 0 and 1.
 */
package app.jsbridge

enum class PlatformType(val platform: Int) {
    PLATFORM_OFFICIAL(0), //官方
    PLATFORM_OTHERS(1),  //第三方
}
