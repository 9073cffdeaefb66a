/*
 * Maps stock states to numeric codes 0 through 3 and display names.
 */
package app.jsbridge

enum class StockStatus(val status: Int, val statusName: String) {
    STATUS_IN_STOCK(0, "库存中"),   //库存中
    STATUS_OUT_STOCK(1, "已出库"),  //已出库
    STATUS_RETURNED(2, "已退货"),   //已退货
    STATUS_INPUT_RETURNED(3, "进货退货")  //进货退货
}
