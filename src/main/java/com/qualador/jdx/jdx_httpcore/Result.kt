/*
 * Wraps a request's outcome as a status, numeric code, message and optional payload, built through
 * the companion's factory functions.
 */
package com.qualador.jdx.jdx_httpcore

/**
 * 请求返回体
 */
data class Result<out T>(val status: Status, val code: Int, val message: String, val data: T?) {

    companion object Factory {
        /**
         * Success always pairs code 200 with an empty message.
         */
        fun <T> success(data: T): Result<T> = Result(Status.SUCCESS, 200, "", data)
        fun <T> failure(code: Int, message: String, data: T? = null): Result<T> =
            Result(Status.FAILURE, code, message, data)

        fun <T> loading(data: T? = null): Result<T> = Result(Status.LOADING, -999, "", data)
    }

    enum class Status {
        SUCCESS, FAILURE, LOADING
    }
}
