/*
 * Distinguishes two selection modes; reordering entries changes their ordinals.
 */
package app.jsbridge

enum class SelectTypeQualityEdit {
    SELECT_TYPE_QUALITY_EDIT_PROFILE,

    SELECT_TYPE_QUALITY_MODIFY_STOCK
}
