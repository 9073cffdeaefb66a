package app.core.shared.business.refresh

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.qualador.jdx.jdx_common.R

/**
 * Gives a pull-to-refresh list the app's accent-coloured spinner.
 */
object SwipeRefreshHelper {
    fun setup(refreshLayout: SwipeRefreshLayout) {
        // One colour is used for every frame of the spinner.
        refreshLayout.setColorSchemeResources(R.color.colorAccent)
    }
}
