/*
 * Extends Result with one dispatcher that turns its status into dialog changes on an optional
 * activity and fragment, then into caller callbacks. Loading shows a dialog, success may hide it
 * and passes the data on, and failure hides it, hands code and message to DialogHelper, then
 * reports the code.
 */
package app.data.user

import android.util.Log
import app.recycle.dialog.DialogHelper
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.frame_core.base.ui.BaseFragment
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_httpcore.Result

fun <T> Result<T>.handleResult(
        activity: BaseActivity? = null,
        fragment: BaseFragment? = null,
        loadingMsg: Int = R.string.loading,
        loadingCancellable: Boolean = false,
        dismissLoadingOnSuccess: Boolean = true,
        toastFailedMsg: Boolean = true,
        loadingEnable: Boolean = true,
        onSuccess: (T) -> Unit = {},
        onFailure: (code: Int) -> Unit = {},
        onFailureMsg: (code: Int, msg: String) -> Unit = { _, _ -> },
        onLoading: () -> Unit = {}
) {
    Log.d("handleResult", "status = $status")
    Log.d("handleResult", "code = $code")
    when (status) {
        Result.Status.SUCCESS -> {
            // Only success lets the caller keep the loading dialog open, for example when another
            // request follows; failure always dismisses it.
            if (dismissLoadingOnSuccess) {
                activity?.dismissLoadingDialog()
                fragment?.dismissLoadingDialog()
            }
            // data is cast to T unchecked just before onSuccess receives it.
            onSuccess(data as T)
        }
        Result.Status.FAILURE -> {
            activity?.dismissLoadingDialog()
            fragment?.dismissLoadingDialog()
            Log.d("handleResult", "code = $code")
            DialogHelper.showRecycleDialog(
                activity = activity,
                fragment = fragment,
                code = code,
                message = message,
                toastFailedMsg = toastFailedMsg
            )
            // Both failure callbacks run, onFailure first, after the dialog has been requested.
            onFailure(code)
            onFailureMsg(code, message)
        }
        Result.Status.LOADING -> {
            // onLoading still runs when loadingEnable is false; that flag only suppresses the
            // dialog.
            if (loadingEnable) {
                activity?.showLoadingDialog(loadingMsg, loadingCancellable)
                fragment?.showLoadingDialog(loadingMsg, loadingCancellable)
            }
            onLoading()
        }
    }
}
