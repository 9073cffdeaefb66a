package com.qualador.jdx.jdx_common.rn

/**
 * Carries native events to the React Native screens: the JS bridge module, once React Native has
 * created it, is the [target]; until then posted events are dropped.
 */
class FundFlowRepository {
    var target: ((eventName: String, params: String) -> Unit)? = null

    /**
     * Returns this same object; there is no separate emitter.
     */
    fun getEmitter(): FundFlowRepository = this

    /**
     * With no [target] the event is dropped, not queued.
     */
    fun post(eventName: String, params: String) {
        target?.invoke(eventName, params)
    }
}
