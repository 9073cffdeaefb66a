// Stand-in endpoints of the push messages and log uploads: a message the stand-in sent is acknowledged
// by the app; the log files the app uploads for a log request are kept by request.
package standin.backend

import okhttp3.MultipartReader
import okio.Buffer

/** A push message sent to the user [userId]; [extras] are what the device receives with it. */
internal class PushMessage(val id: String, val userId: Int, val extras: Map<String, String>)

/** Log files the app uploaded for the log request [logId]: file name -> content. */
internal class LogUpload(val userId: Int, val logId: String, val registrationId: String, val files: Map<String, String>)

/** The push endpoints: acknowledged messages and uploaded log files (bindPushClient and unReadCount are in Backend). */
internal fun Backend.pushEndpoints() {
    authed("POST", "jdx-qa-service/app/message/jPush/ack") { req, user ->
        val message = pushMessages.firstOrNull { it.id == req.str("messageId") && it.userId == user.userId }
            ?: throw Fail(Backend.NOT_FOUND, "消息不存在")
        ok(pushAcks.add(message.id))
    }
    authed("POST", "jdx-qa-service/app/log/upload") { req, user ->
        val boundary = req.headers["Content-Type"]?.substringAfter("boundary=", "")?.trim('"')
            ?.takeIf { it.isNotEmpty() } ?: throw Fail(Backend.BAD_PARAM, "参数错误")
        val files = LinkedHashMap<String, String>()
        MultipartReader(Buffer().write(req.raw), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val name = Regex("filename=\"([^\"]*)\"").find(part.headers["Content-Disposition"].orEmpty())?.groupValues?.get(1)
                val content = part.body.readUtf8()
                if (name != null) files[name] = content
            }
        }
        logUploads.add(LogUpload(user.userId, req.query["logId"].orEmpty(), req.query["registrationID"].orEmpty(), files))
        ok(true)
    }
}

/** Sends a push message to [mobile]'s device: it counts as unread until read. Returns its id. */
fun Backend.sendPush(mobile: String, vararg extras: Pair<String, String>): String = synchronized(lock) {
    val user = userOf(mobile)
    val id = "msg${nextId++}"
    pushMessages.add(PushMessage(id, user.userId, mapOf(*extras)))
    unreadMessages[user.userId] = (unreadMessages[user.userId] ?: 0) + 1
    id
}

/** The extras of the message [id] as the device receives them (a JSON object). */
fun Backend.pushExtras(id: String): String = synchronized(lock) { gson.toJson(pushMessages.first { it.id == id }.extras) }

fun Backend.isAcked(id: String): Boolean = synchronized(lock) { id in pushAcks }

/** The log files uploaded for [logId] (file name -> content), or null when none came. */
fun Backend.uploadedLogs(logId: String): Map<String, String>? = synchronized(lock) { logUploads.lastOrNull { it.logId == logId }?.files }
