package core.app.common.biz.event

/**
 * The user's authentication type changed.
 */
class UserAuthEvent
