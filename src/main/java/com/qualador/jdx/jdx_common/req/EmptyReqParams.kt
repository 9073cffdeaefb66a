/*
 * A request with no fields of its own, only the inherited paging defaults.
 */
package com.qualador.jdx.jdx_common.req

class EmptyReqParams : BaseRequestParams()
