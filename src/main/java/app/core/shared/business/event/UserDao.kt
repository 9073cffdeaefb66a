package app.core.shared.business.event

/**
 * Posted with the colour/quality label chosen in select mode.
 */
class UserDao(val id: Int, val name: String)
