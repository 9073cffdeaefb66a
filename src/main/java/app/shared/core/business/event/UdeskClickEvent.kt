package app.shared.core.business.event

/**
 * Asks the home screen to open customer service.
 */
class UdeskClickEvent
