/*
 * A paged request that carries one optional id and name.
 */
package com.qualador.jdx.jdx_common.req

class BaseIdNameReqParams(var id: Int? = null, var name: String? = null) : BaseRequestParams()
