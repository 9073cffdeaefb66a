/*
 * Distinguishes two selection modes; reordering entries changes their ordinals.
 */
package app.jsbridge

enum class SelectTypeOutEditProfile {
    SELECT_TYPE_OUT_EDIT_PROFILE,

    SELECT_TYPE_OUT_SALE
}
