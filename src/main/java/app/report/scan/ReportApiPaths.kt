/*
 * Defines relative service paths for install-failure and product-error reports.
 */
package app.report.scan

const val installFailPath = "jdx-qa-service/app/inspection/report/installFail"
const val productErrorPath = "jdx-qa-service/app/inspection/report/productError"
