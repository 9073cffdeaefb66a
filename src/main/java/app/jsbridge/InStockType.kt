package app.jsbridge

/**
 * Type codes 1 to 9 are in declaration order, and each enum constant is tied to its own Int code.
 */
enum class InStockType(val type: Int) {
    RETURN_IN_STOCK(1),  //退货进库
    QUICK_IN_STOCK(2),  //极速回收入库
    HARDWARE_ONLY_IN_STOCK(3), //纯硬件入库
    JDXZS_IN_STOCK(4),

    MANUAL_IN_STOCK(5),             //人工录入入库
    RESELL_IN_STOCK(6),             //寄售入库
    HOUSEKEEPER_IN_STOCK(7),        //管家商品入库
    HOUSEKEEPER_RETURN_IN_STOCK(8), //管家销售退货入库
    HOUSEKEEPER_BULK_STORAGE(9),    //管家批量入库
}
