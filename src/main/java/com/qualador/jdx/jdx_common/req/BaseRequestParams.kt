/*
 * Shared paging fields: the first page is index 0, with 20 rows per page by default.
 */
package com.qualador.jdx.jdx_common.req

abstract class BaseRequestParams(
        var pageIndex: Int = 0,
        var pageSize: Int = DEFAULT_PAGE_SIZE,
        val paging: Boolean = true
)
const val DEFAULT_PAGE_SIZE = 20
