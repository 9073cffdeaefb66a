// Stand-in endpoint of the share statistics: each user action the app reports (a share) is recorded.
package standin.backend

internal fun Backend.shareEndpoints() {
    authed("GET", "jdx-order-service/app/statistics/userAction") { req, user ->
        val action = req.query["action"]?.takeIf { it.isNotBlank() } ?: throw Fail(Backend.BAD_PARAM, "参数错误")
        userActions.add(user.userId to action)
        ok()
    }
}

/** The actions that the user of [phone] reported, in order. */
fun Backend.userActions(phone: String): List<String> =
    synchronized(lock) { userActions.filter { it.first == byMobile[phone] }.map { it.second } }
