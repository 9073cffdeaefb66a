/*
 * Passes the icon and name resource ids given to its constructor on to DoraemonKit and does
 * nothing on app init, so subclasses only implement onClick.
 */
package app.jdx.common.doraemon

import android.content.Context
import com.didichuxing.doraemonkit.kit.AbstractKit

abstract class BaseKit(
    private val iconRes: Int,
    private val nameRes: Int,
) : AbstractKit() {

    override fun getIcon(): Int = iconRes

    override fun getName(): Int = nameRes

    override fun onAppInit(context: Context?) = Unit
}
