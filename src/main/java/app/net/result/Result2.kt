/*
 * Models an outcome as Empty, a Success with a non-null payload, or an Error with a code, a
 * message and an optional cause, which the companion builds.
 */
package app.net.result

import api.errors.HttpResponseException

sealed class Result2<out T> {
    object Empty : Result2<Nothing>()

    data class Success<out T : Any>(
        val payload: T
    ) : Result2<T>()

    data class Error(
        val code: Int = -1,
        val message: String,
        val exception: Throwable? = null,
    ) : Result2<Nothing>() {

        // 判断是否为网络故障
        val isNetworkFailure: Boolean
            get() = exception?.isNetworkException() ?: false
    }


    companion object {
        fun <T : Any> success(data: T) = Success(data)

        fun error(code: Int, message: String): Error = Error(code, message)

        fun fromException(exception: Throwable): Error {
            // An HttpResponseException keeps its own code, any other throwable gets -1, and a null
            // message becomes an empty string.
            return if (exception is HttpResponseException) {
                Error(exception.code, exception.message ?: "", exception)
            } else {
                Error(-1, exception.message ?: "", exception)
            }
        }
    }

}
