/*
 * Passes the string held in the shared Ref to callPhone, reading it at click time rather than at
 * construction.
 */
package app.report.adapter

import android.view.View
import app.common.text.callPhone
import kotlin.jvm.internal.Ref

class CopyPropClickListener(private val value: Ref.ObjectRef<String>) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        callPhone(value.element)
    }

}
