package com.qualador.jdx.jdx_common.req

/**
 * Only the four codes documented below are listed; the type does not restrict other ints.
 */
data class ChooseCastingReq(
        /**
         * 1-一键免费
         * 2-极速卖机
         * 3-支持故障机
         * 4-指定渠道
         */
        val casting: Int
)
