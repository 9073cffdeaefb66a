// Stand-in endpoints of the colour/quality labels: a user's labels listed, added and renamed.
package standin.backend

/** A colour/quality label (成色) of the user [ownerId]. */
internal class QualityLabel(val id: Int, val ownerId: Int, var name: String)

/** The colour/quality label endpoints: a user's labels listed, added by name and renamed; add and rename answer the new list. */
internal fun Backend.qualityLabelEndpoints() {
    fun listOf(userId: Int) = qualityLabels.filter { it.ownerId == userId }.map { mapOf("id" to it.id, "name" to it.name) }
    fun checkedName(name: String?, userId: Int, id: Int? = null): String {
        val n = name?.trim()?.takeIf { it.isNotEmpty() } ?: throw Fail(Backend.BAD_PARAM, "成色名称不能为空")
        if (qualityLabels.any { it.ownerId == userId && it.name == n && it.id != id }) throw Fail(Backend.BAD_PARAM, "该成色已存在")
        return n
    }
    authed("GET", "jdx-account-service/app/user/config/quality/query") { _, user -> ok(listOf(user.userId)) }
    authed("GET", "jdx-account-service/app/user/config/quality/add") { req, user ->
        qualityLabels.add(QualityLabel(nextId++, user.userId, checkedName(req.query["name"], user.userId)))
        ok(listOf(user.userId))
    }
    authed("POST", "jdx-account-service/app/user/config/quality/update") { req, user ->
        val label = qualityLabels.firstOrNull { it.ownerId == user.userId && it.id == req.int("id") } ?: throw Fail(Backend.NOT_FOUND, "成色不存在")
        label.name = checkedName(req.str("name"), user.userId, label.id)
        ok(listOf(user.userId))
    }
}

/** The names of the colour/quality labels that the user [mobile] holds. */
fun Backend.qualityLabelsOf(mobile: String): List<String> = synchronized(lock) { qualityLabels.filter { it.ownerId == byMobile[mobile] }.map { it.name } }
