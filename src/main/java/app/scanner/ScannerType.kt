/*
 * Lists scanner modes; showDefaultScanner passes the chosen one to the fragment.
 */
package app.scanner

enum class ScannerType {
    SCANNER_TYPE_DEFAULT,
    SCANNER_TYPE_BARCODE,
    SCANNER_TYPE_OCR
}
