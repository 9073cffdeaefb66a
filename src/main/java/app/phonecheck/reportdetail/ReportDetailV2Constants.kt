/*
 * Declares a log tag string that is private to this file.
 */
package app.phonecheck.reportdetail

private const val TAG = "ReportDetailV2ViewModel"
