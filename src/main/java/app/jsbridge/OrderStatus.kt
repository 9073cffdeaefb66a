/*
 * Maps each order state to its numeric status code, 1 through 11, and a display name.
 */
package app.jsbridge

enum class OrderStatus(val status: Int, val statusName: String) {
    DELIVERING(1, "待发货"),
    RECEIVING(2, "待收货"),
    INSPECTION(3, "验货中"),
    INSPECTION_DONE(4, "已验货"),
    ON_SALE(5,"销售中"),
    WAITING_FOR_SETTLEMENT(6, "待结算"),
    SUCCESS(7, "已成交"),
    WAITING_FOR_RETURN(8, "待退货"),
    RETURNED(9, "已退货"),
    CANCELLED(10, "已取消"),
    PICK_UP(11, "待取件")
}
