/*
 * Lists scanning styles, each carrying an integer type code for callers.
 */
package app.scanner

enum class ScanStyle(val type: Int) {
    STYLE_BARCODE(0),
    STYLE_OCR(1),
    STYLE_CLASS_CARD(2)
}
