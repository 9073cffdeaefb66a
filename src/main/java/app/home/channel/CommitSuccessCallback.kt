/*
 * Ignores the result code, even null, and always shows a commit-success toast.
 */
package app.home.channel

import app.common.text.showToastRes
import com.qualador.jdx.ui_core.R

val commitSuccessCallback: (code: Int?) -> Unit = fun (code: Int?) {
    showToastRes(R.string.common_commit_success)
}
