/*
 * Wraps a replaceable list of profit-rate entries as request parameters on the shared base; the
 * list starts empty.
 */
package com.qualador.jdx.machineman.model

import com.qualador.jdx.jdx_common.req.BaseRequestParams
import com.qualador.jdx.machineman.resp.RecycleProfitRateMethod

class RecycleProfitRateMethodReqParams(var recycleProfitList: ArrayList<RecycleProfitRateMethod> = ArrayList()): BaseRequestParams()
