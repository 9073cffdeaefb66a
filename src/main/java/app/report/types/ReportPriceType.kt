/*
 * Report price types by numeric code; only recycle (1) is defined.
 */
package app.report.types

enum class ReportPriceType(val type: Int) {
    REPORT_PRICE_TYPE_RECYCLE(1)
}
