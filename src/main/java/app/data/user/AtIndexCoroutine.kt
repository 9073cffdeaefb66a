/*
 * Gives the store index page as Result<Any> by running AtIndexFetchCoroutine inside getResult.
 */
package app.data.user

import app.crypto.getResult
import com.qualador.jdx.jdx_httpcore.Result

/**
 * 门店首页
 */
suspend fun AtIndexCoroutine(): Result<Any> {
    return getResult {
        AtIndexFetchCoroutine()
    }
}
