package app.shared.core.business.event

/**
 * The server asks for the app's logs of the days from [startTime] to [endTime].
 */
data class LogPopEvent(val startTime: String?, val endTime: String?, val logType: String?)
