package app.debug.settings

import java.io.File

/**
 * File adds the separator, so dir may end with or without one.
 */
object PathJoiner {
    /** The path of [name] inside the directory [dir]. */
    @JvmStatic
    fun join(dir: String, name: String): String = File(dir, name).path
}
