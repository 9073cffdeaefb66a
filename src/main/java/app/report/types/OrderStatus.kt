package app.report.types

/**
 * Recycle order status, as the order list's tab code and the order count keys use it.
 */
enum class OrderStatus(val status: Int) {
    /**
     * STATUS_NONE is -1, so status is the ordinal minus one.
     */
    STATUS_NONE(-1),
    STATUS_PRE_OFFER(0),
    STATUS_PRE_INQUIRY(1),
    STATUS_PRE_PAY(2),
    STATUS_PRE_DELIVERY(3),
    STATUS_SEND(4),
    STATUS_COMPLETE(5)
}
