/*
 * Enable states, pairing the numeric status with its display name.
 */
package app.report.types

enum class EnableStatus(val status: Int, val statusName: String) {
    STATUS_STOP(0, "已停用"),
    STATUS_ACTIVE(1, "启用中"),
    STATUS_UN_ACTIVE(2, "待激活")
}
