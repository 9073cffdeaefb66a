// The store leader's employee endpoints of the backend stand-in (list, detail, update with an
// optional avatar part, delete) and the store mini-program code that invites employees.
package standin.backend

import com.google.gson.JsonObject
import okhttp3.MultipartReader
import okio.Buffer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.Base64
import javax.imageio.ImageIO

internal fun Backend.employeeEndpoints() {
    authed("GET", "jdx-qa-service/app/ka/v2/getShopEmployeeList") { _, user ->
        val shopNo = leaderStore(user)
        ok(employees.filter { it.shopNo == shopNo && it.identity == 0 }.map { employeeResp(it) })
    }
    authed("GET", "jdx-qa-service/app/ka/v2/shopEmployeeDetail") { req, user ->
        ok(employeeResp(clerkOf(user, req)))
    }
    authed("POST", "jdx-qa-service/app/ka/v2/updateShopEmployee") { req, user ->
        val clerk = clerkOf(user, req)
        val name = req.query["shopEmployeeName"]?.trim()
        val status = req.query["status"]?.toIntOrNull()
        if (name.isNullOrEmpty() || status !in listOf(0, 1, 2)) throw Fail(Backend.BAD_PARAM, "参数错误")
        avatarPart(req)?.let { clerk.avatar = it }
        clerk.name = name!!
        clerk.status = status!!
        ok(true)
    }
    authed("GET", "jdx-qa-service/app/ka/v2/deleteShopEmployee") { req, user ->
        ok(employees.remove(clerkOf(user, req)))
    }
    authed("GET", "jdx-account-service/app/applet/generateShopEmployeeQrCode") { _, user ->
        val shopNo = leaderStore(user)
        ok(JsonObject().apply {
            addProperty("buffer", Base64.getEncoder().encodeToString(miniProgramCode(shopNo)))
            addProperty("ocrCode", miniProgramScene(shopNo))
        })
    }
}

/** The scene that the store's mini-program code carries: a clerk who scans it joins [shopNo]. */
internal fun miniProgramScene(shopNo: String) = "shopNo=$shopNo"

/**
 * The PNG of the store's mini-program code: a 25x25 grid of 8-pixel modules with the three corner
 * finder squares, its other modules the bits of the SHA-256 of the store's scene.
 */
fun Backend.miniProgramCode(shopNo: String): ByteArray {
    val bits = MessageDigest.getInstance("SHA-256").digest(miniProgramScene(shopNo).toByteArray())
    val size = 25
    val module = 8
    val quiet = 4
    val image = BufferedImage((size + 2 * quiet) * module, (size + 2 * quiet) * module, BufferedImage.TYPE_INT_RGB)
    val g = image.createGraphics()
    g.color = Color.WHITE
    g.fillRect(0, 0, image.width, image.height)
    g.color = Color.BLACK
    fun finder(x: Int, y: Int) = x < 7 && y < 7 && (x == 0 || y == 0 || x == 6 || y == 6 || (x in 2..4 && y in 2..4))
    for (y in 0 until size) for (x in 0 until size) {
        val corner = when {
            x < 8 && y < 8 -> finder(x, y)
            x >= size - 8 && y < 8 -> finder(x - (size - 7), y)
            x < 8 && y >= size - 8 -> finder(x, y - (size - 7))
            else -> null
        }
        val i = y * size + x
        val dark = corner ?: ((bits[(i / 8) % bits.size].toInt() shr (i % 8)) and 1 == 1)
        if (dark) g.fillRect((x + quiet) * module, (y + quiet) * module, module, module)
    }
    g.dispose()
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

/** The avatar of a clerk, as the data URL of the image the app uploaded; "" when none. */
fun Backend.employeeAvatar(employeeShopNo: String): String = synchronized(lock) {
    employees.firstOrNull { it.employeeShopNo == employeeShopNo }?.avatar.orEmpty()
}

/** The name and status of a clerk, or null once deleted. */
fun Backend.employee(employeeShopNo: String): Pair<String, Int>? = synchronized(lock) {
    employees.firstOrNull { it.employeeShopNo == employeeShopNo }?.let { it.name to it.status }
}

private fun Backend.leaderStore(user: User): String =
    employees.firstOrNull { it.phone == user.mobile && it.identity == 1 }?.shopNo ?: throw Fail(Backend.NOT_FOUND, "未加入门店")

private fun Backend.clerkOf(user: User, req: Req): Employee {
    val shopNo = leaderStore(user)
    return employees.firstOrNull { it.employeeShopNo == req.query["shopEmployeeNo"] && it.shopNo == shopNo && it.identity == 0 }
        ?: throw Fail(Backend.NOT_FOUND, "店员不存在")
}

private fun Backend.employeeResp(e: Employee) = mapOf(
    "avatar" to e.avatar, "phone" to e.phone, "shopEmployeeName" to e.name, "shopEmployeeNo" to e.employeeShopNo,
    "showNo" to e.employeeShopNo, "status" to e.status, "userId" to (byMobile[e.phone] ?: 0),
)

/** The "avatar" part of a multipart body, as a data URL; null when the body has none. */
private fun avatarPart(req: Req): String? {
    val boundary = req.headers["Content-Type"]?.substringAfter("boundary=", "")?.trim('"')
    if (boundary.isNullOrEmpty()) return null
    MultipartReader(Buffer().write(req.raw), boundary).use { reader ->
        while (true) {
            val part = reader.nextPart() ?: return null
            if (part.headers["Content-Disposition"]?.contains("name=\"avatar\"") == true) {
                val type = part.headers["Content-Type"]?.takeIf { it.startsWith("image/") } ?: "image/jpeg"
                return "data:$type;base64," + Base64.getEncoder().encodeToString(part.body.readByteArray())
            }
        }
    }
}
