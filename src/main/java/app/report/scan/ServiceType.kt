/*
 * Enumerates four service kinds, each carrying a fixed integer type code.
 */
package app.report.scan

enum class ServiceType(val type: Int) {
    SERVICE_STORE(1),
    SERVICE_RECYCLE(2),
    SERVICE_PJT_SHARE(3),
    SERVICE_KS_SHARE(4),
}
