package app.jsbridge.event

/**
 * Posted on EventBus when a response reports a new available fund.
 */
data class AvailableAmountEvent(val availableAmount: Double)
