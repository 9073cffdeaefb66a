/*
 * Holds the status code, message, count and paging that response models share.
 */
package com.qualador.opt.net.models

import app.net.client2.ResponseCodeChecker

open class SuperBaseModel(
        val code: Int = 0,
        val resultMessage: String = "",
        val totalCount: Int = 0,
        val pagination: Pagination = Pagination()
) {
    fun isSuccess(): Boolean {
        // ResponseCodeChecker.check alone decides success from the code, which defaults to 0.
        return ResponseCodeChecker.check(code)
    }
}
