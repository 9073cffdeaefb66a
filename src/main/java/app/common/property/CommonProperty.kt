/*
 * A mutable data holder whose defaults set the platform to android.
 */
package app.common.property

data class CommonProperty(
    var platform: String = "android",
    var userKey: String = "",
    var appChannel: String = "official",
    var appName: String = "",
    var utmAhs: String = ""
)
