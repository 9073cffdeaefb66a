/*
 * Enumerates barcode kinds a caller can pass when opening the scanner.
 */
package app.scanner

enum class BarCodeType {
    BARCODE_TYPE_DEFAULT,
    BARCODE_TYPE_QR,
    BARCODE_TYPE_BAR
}
