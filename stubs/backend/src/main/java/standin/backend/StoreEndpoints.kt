// Stand-in endpoints of store management and the inspection box: a recycler's stores
// listed by status, added, edited, enabled and stopped, deleted and allotted to a channel; its
// channels; its boxes, among them one trial box, which bound how many stores may be active.
package standin.backend

import com.google.gson.JsonObject
import standin.backend.Backend.Codes.BAD_PARAM
import standin.backend.Backend.Codes.NOT_FOUND

internal const val NO_BOX_LEFT = 800000064        // "no box left to open a store", no trial offered
internal const val NO_BOX_TRY = 800000065         // "no box left", a trial box is still offered

internal fun Backend.ownStore(user: User, shopNo: String?) =
    stores.firstOrNull { it.shopNo == shopNo && it.ownerId == user.userId } ?: throw Fail(NOT_FOUND, "门店不存在")

internal fun Backend.ownChannel(user: User, id: Int?) =
    channels.firstOrNull { it.id == id && it.ownerId == user.userId } ?: throw Fail(NOT_FOUND, "渠道不存在")

internal fun Backend.boxCount(user: User) = boxes[user.userId]?.size ?: 0

internal fun Backend.activeCount(user: User) = stores.count { it.ownerId == user.userId && it.status == 1 }

internal fun Backend.newChannel(user: User, name: String) =
    nextId++.let { id -> Channel(id, user.userId, name, "QD$id", ArrayList()).also { channels.add(it) } }

internal fun Backend.shopInfo(s: Store) = JsonObject().apply {
    val channel = channels.firstOrNull { it.id == s.channelId }
    addProperty("channelId", s.channelId ?: 0)
    addProperty("channelName", channel?.name.orEmpty())
    addProperty("merchantId", users[s.ownerId]?.merchantId ?: 0)
    addProperty("phone", s.phone)
    addProperty("shopName", s.name)
    addProperty("shopNo", s.shopNo)
    addProperty("showNo", s.shopNo)
    addProperty("status", s.status)
}

internal fun Backend.storeEndpoints() {
    authed("GET", "jdx-qa-service/app/ka/v2/getShops") { req, user ->
        val channelId = req.query["channelId"]?.toIntOrNull()
        val status = req.query["status"]?.toIntOrNull()
        val list = stores.filter {
            it.ownerId == user.userId && (channelId == null || it.channelId == channelId) && (status == null || it.status == status)
        }
        ok(JsonObject().apply {
            addProperty("bindBoxCount", boxCount(user))
            addProperty("openedCount", activeCount(user))
            addProperty("residueCount", maxOf(0, boxCount(user) - activeCount(user)))
            addProperty("trialBox", if (user.userId in trialBoxes) 1 else 0)
            add("shopDetailList", gson.toJsonTree(if (list.isEmpty()) emptyList() else listOf(mapOf(
                "shopBossName" to user.userName, "shopBossUserId" to user.userId, "shopDetailList" to list.map { shopInfo(it) }))))
        })
    }
    authed("GET", "jdx-qa-service/app/ka/shop") { req, user ->
        ok(shopInfo(ownStore(user, req.query["shopNo"])).apply { addProperty("canEdit", 1) })
    }
    authed("POST", "jdx-qa-service/app/ka/shop") { req, user ->
        val q = req.query
        val name = q["shopName"]?.trim().orEmpty()
        val phone = q["phone"].orEmpty()
        val status = q["status"]?.toIntOrNull() ?: throw Fail(BAD_PARAM, "参数错误")
        if (name.isEmpty() || !Regex("1\\d{10}").matches(phone)) throw Fail(BAD_PARAM, "参数错误")
        val store = q["shopNo"]?.takeIf { it.isNotEmpty() }?.let { ownStore(user, it) }
        val channelId = q["channelId"]?.toIntOrNull()?.also { ownChannel(user, it) }
        if (status == 1 && store?.status != 1 && activeCount(user) >= boxCount(user)) {
            if (user.userId in trialBoxes) throw Fail(NO_BOX_LEFT, "可启用门店数不足，请添加盒子")
            throw Fail(NO_BOX_TRY, "可启用门店数不足，可免费试用盒子")
        }
        val saved = store ?: Store("MD${nextId++}", user.userId, name, channelId, status).also { stores.add(it) }
        saved.name = name
        saved.phone = phone
        saved.status = status
        if (channelId != null) saved.channelId = channelId
        ok(true)
    }
    authed("POST", "jdx-qa-service/app/ka/deleteShop") { req, user ->
        if (req.int("merchantId") != user.merchantId) throw Fail(BAD_PARAM, "参数错误")
        ok(stores.remove(ownStore(user, req.str("shopNo"))))
    }
    authed("POST", "jdx-qa-service/app/ka/v2/allotChannel") { req, user ->
        val shopNos = req.body?.getAsJsonArray("shopNos")?.map { it.asString }.orEmpty()
        if (shopNos.isEmpty()) throw Fail(BAD_PARAM, "参数错误")
        val targets = shopNos.map { ownStore(user, it) }
        val channel = req.int("channelId")?.let { ownChannel(user, it) }
            ?: newChannel(user, req.str("channelName")?.trim().orEmpty().ifEmpty { throw Fail(BAD_PARAM, "参数错误") })
        targets.forEach { it.channelId = channel.id }
        ok(true)
    }
    authed("POST", "jdx-qa-service/app/ka/getChannelShopList") { req, user ->
        val channel = ownChannel(user, req.query["channelId"]?.toIntOrNull())
        val list = stores.filter { it.channelId == channel.id }
        ok(JsonObject().apply {
            addProperty("id", channel.id)
            addProperty("channelName", channel.name)
            addProperty("bindBoxCount", boxCount(user))
            addProperty("openedCount", activeCount(user))
            addProperty("residueCount", maxOf(0, boxCount(user) - activeCount(user)))
            add("shopDetailList", gson.toJsonTree(list.map { shopInfo(it) }))
        })
    }
    authed("GET", "jdx-qa-service/app/ka/box/try/qualification") { _, user -> ok(user.userId !in trialBoxes) }
    authed("POST", "jdx-qa-service/app/ka/box/try/add") { _, user ->
        if (!trialBoxes.add(user.userId)) throw Fail(BAD_PARAM, "已申请过试用盒子")
        boxes.getOrPut(user.userId) { ArrayList() }.add("TRY${nextId++}")
        ok(true)
    }
    authed("GET", "jdx-qa-service/app/ka/box/getBoxList") { _, user ->
        ok(boxes[user.userId].orEmpty().map { mapOf("deviceId" to it, "trial" to it.startsWith("TRY")) })
    }
}

/** Binds a box [deviceId] to the recycler [mobile]: each box lets one more store be active. */
fun Backend.addBox(mobile: String, deviceId: String) {
    synchronized(lock) { boxes.getOrPut(userOf(mobile).userId) { ArrayList() }.add(deviceId) }
}

/** The store [shopNo] as (name, status, channel name), or null when there is none. */
fun Backend.store(shopNo: String): Triple<String, Int, String?>? = synchronized(lock) {
    stores.firstOrNull { it.shopNo == shopNo }?.let { s -> Triple(s.name, s.status, channels.firstOrNull { it.id == s.channelId }?.name) }
}

/** The shopNos of the stores of [mobile] named [name]. */
fun Backend.storesNamed(mobile: String, name: String): List<String> = synchronized(lock) {
    stores.filter { it.ownerId == userOf(mobile).userId && it.name == name }.map { it.shopNo }
}

/** Whether [mobile] has taken its trial box. */
fun Backend.hasTrialBox(mobile: String): Boolean = synchronized(lock) { userOf(mobile).userId in trialBoxes }
