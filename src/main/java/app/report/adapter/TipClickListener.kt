/*
 * Opens the fund balance page via WebViewNavigator whenever the view is clicked.
 */
package app.report.adapter

import android.view.View
import app.common.text.WebViewNavigator

object TipClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        WebViewNavigator.openFundBalance(v.context)
    }
}
