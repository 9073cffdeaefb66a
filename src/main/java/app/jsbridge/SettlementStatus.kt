/*
 * Pairs each settlement state with integer code 1, 2 or 3 and a label.
 */
package app.jsbridge

enum class SettlementStatus(val status: Int, val statusName: String) {
    SETTLED(1, "已结算"),
    SETTLING(2, "待结算"),
    UNSETTLE(3, "有欠款")
}
