package app.report.adapter

import android.view.View
import android.widget.LinearLayout
import app.common.text.WebViewNavigator
import app.recycle.dialog.BaseApiConfig
import app.sensors.tracking.SensorsTracker

/**
 * Records the click for tracking before opening the "color" page under the configured web base
 * URL.
 */
class ShopTipClickListenerAlt(private val layout: LinearLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        SensorsTracker.trackClick(
            view, "\$screen_name", *emptyArray(),
            clickName = "\u5e97\u5458\u9a8c\u673a\u5c0f\u6280\u5de7"
        )
        WebViewNavigator.openWebPage(layout.context, url = BaseApiConfig.getWebUrl() + "color")
    }
}
