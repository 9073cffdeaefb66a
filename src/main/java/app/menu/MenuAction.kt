/*
 * Holds one menu entry's optional id, label and icon, plus the callback to run when it is clicked.
 */
package app.menu

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

data class MenuAction(
    val actionId: Int? = null,
    val actionName: String? = null,
    val actionIconRes: Int? = null,
    val actionIcon: Drawable? = null,
    val onActionClickListener: () -> Unit
) {
    fun resolveActionIcon(context: Context): Drawable? {
        // A drawable that is already set wins. Otherwise a positive resource id is loaded, and a
        // null or zero id gives null.
        return actionIcon ?: (actionIconRes.takeIf { it != null && it > 0 }
            ?.let { ContextCompat.getDrawable(context, it) })
    }
}
