package app.core.common.base.event

/**
 * Posted when the recycle profit mode or rates were changed, so that screens showing them reload.
 */
class ProfitChangedEvent
