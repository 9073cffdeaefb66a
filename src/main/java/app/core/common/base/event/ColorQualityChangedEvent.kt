package app.core.common.base.event

/**
 * Posted when a colour/quality label was added or changed, so that the label list reloads.
 */
class ColorQualityChangedEvent
