/*
 * Lists five selection modes; any use of ordinals depends on this order.
 */
package app.jsbridge

enum class SelectTypeInspection {
    SELECT_TYPE_REINSPECT,

    SELECT_TYPE_MANUAL_INSPECTION,

    SELECT_TYPE_PUT_IN_STOCK,

    SELECT_TYPE_CONTINUE_INSPECTION,

    SELECT_TYPE_STOCK_COMPLETE_INSPECTION
}
