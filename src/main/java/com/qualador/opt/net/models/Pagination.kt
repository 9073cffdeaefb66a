/*
 * Holds paging counters; each field defaults to zero when not passed.
 */
package com.qualador.opt.net.models

data class Pagination(
        val page: Int = 0,
        val pageSize: Int = 0,
        val total: Int = 0,
        val totalPage: Int = 0
)
