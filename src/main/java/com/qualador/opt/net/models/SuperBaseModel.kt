package com.qualador.opt.net.models

open class SuperBaseModel(
        val code: Int = 0,
        val resultMessage: String = "",
        val totalCount: Int = 0,
        val pagination: Pagination = Pagination()
) {
    /**
     * Both 200 and 0 count as success; any other code, including negatives, is failure.
     */
    fun isSuccess(): Boolean {
        return 200 == code || code == 0
    }
}
