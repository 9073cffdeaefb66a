/*
 * Distinguishes two selection modes; reordering entries changes their ordinals.
 */
package app.jsbridge

enum class SelectTypeInEditProfile {
    SELECT_TYPE_IN_EDIT_PROFILE,

    SELECT_TYPE_IN_RECYCLE_CHANNEL
}
