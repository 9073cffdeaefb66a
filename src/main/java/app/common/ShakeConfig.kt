/*
 * Holds the per-axis acceleration limit that ShakeDetector compares readings against.
 */
package app.common

object ShakeConfig {
    const val shakeThreshold = 20
}
