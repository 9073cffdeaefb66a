/*
 * Steps of the scan page, from guide through capture to previews.
 */
package app.scanner.pic.state

enum class ScanPageState {
    STATE_GUIDE,
    STATE_CAPTURE,
    STATE_PREVIEW_NECESSARY,
    STATE_PREVIEW_DETAIL
}
