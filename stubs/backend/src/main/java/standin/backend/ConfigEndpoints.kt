// Stand-in endpoints of the configuration screens: price-change reasons, the query
// configuration per channel, profit rates, regions, and the ship and return addresses, kept per user.
package standin.backend

/** A price-change reason label of the user [ownerId]. */
internal class PriceLabel(val id: Int, val ownerId: Int, val name: String)

/** A user's recycle configuration: per channel (null: all channels) the two query switches; the profit mode and rates by config type (0 common, 1-6 by price range). */
internal class UserConfig {
    val query = HashMap<Int?, IntArray>()       // channelId -> [useDeductionService, useAutoDeduction]
    var generalProfit = true
    val rates = HashMap<Int, Array<String>>()    // configType -> [rate, min, max]
    var shipAddress: Map<String, Any?>? = null
    var receiverAddress: Map<String, Any?>? = null
}

/** A region of [regions]: a province, a city or a district, with the regions under it. */
internal class Region(val id: Int, val name: String, val children: List<Region> = emptyList())

/** The configuration screens' endpoints: price-change reasons, query configuration, profit rates, return address. */
internal fun Backend.configEndpoints() {
    authed("GET", "jdx-qa-service/app/modify-price/label/list") { _, user ->
        ok(priceLabels.filter { it.ownerId == user.userId }.map { mapOf("id" to it.id, "name" to it.name, "ownerId" to it.ownerId) })
    }
    authed("POST", "jdx-qa-service/app/modify-price/label/add") { req, user ->
        val name = req.str("name")?.trim()?.takeIf { it.isNotEmpty() } ?: throw Fail(Backend.BAD_PARAM, "参数错误")
        if (priceLabels.any { it.ownerId == user.userId && it.name == name }) throw Fail(Backend.BAD_PARAM, "该原因已存在")
        priceLabels.add(PriceLabel(nextId++, user.userId, name))
        ok()
    }
    authed("POST", "jdx-qa-service/app/modify-price/label/delete") { req, user ->
        val label = priceLabels.firstOrNull { it.ownerId == user.userId && it.id == req.int("id") } ?: throw Fail(Backend.NOT_FOUND, "原因不存在")
        priceLabels.remove(label)
        ok(label.id)
    }
    authed("GET", "jdx-qa-service/app/ka/v2/getRecycleConfig") { req, user ->
        val channelId = req.query["channelId"]?.toIntOrNull()
        val channel = channelId?.let { id -> channels.firstOrNull { it.id == id && it.ownerId == user.userId } ?: throw Fail(Backend.NOT_FOUND, "渠道不存在") }
        val q = configOf(user).query.getOrPut(channelId) { intArrayOf(0, 0) }
        ok(mapOf("channelId" to (channelId ?: 0), "channelName" to (channel?.name ?: ""), "useDeductionService" to q[0], "useAutoDeduction" to q[1], "userId" to user.userId))
    }
    authed("POST", "jdx-qa-service/app/ka/v2/saveRecycleConfig") { req, user ->
        val channelId = req.int("channelId")?.takeIf { it != 0 }
        val flags = listOf(req.int("useDeductionService"), req.int("useAutoDeduction"))
        if (flags.any { it != 0 && it != 1 }) throw Fail(Backend.BAD_PARAM, "参数错误")
        configOf(user).query[channelId] = intArrayOf(flags[0]!!, flags[1]!!)
        ok(true)
    }
    authed("GET", "jdx-account-service/app/user/config/profit/isGeneralConfig") { _, user -> ok(configOf(user).generalProfit) }
    authed("GET", "jdx-account-service/app/user/config/profit/query/switchover") { req, user ->
        val type = req.query["type"]?.toIntOrNull() ?: throw Fail(Backend.BAD_PARAM, "参数错误")
        ok(ratesOf(user, type))
    }
    authed("GET", "jdx-account-service/app/user/config/profit/query/in-service") { _, user ->
        ok(ratesOf(user, if (configOf(user).generalProfit) 0 else 1))
    }
    authed("POST", "jdx-account-service/app/user/config/profit/set") { req, user ->
        val list = req.body?.getAsJsonArray("recycleProfitList")?.map { it.asJsonObject }?.takeIf { it.isNotEmpty() } ?: throw Fail(Backend.BAD_PARAM, "参数错误")
        val config = configOf(user)
        list.forEach { m ->
            val values = listOf("recycleProfitRage", "profitMinNumber", "profitMaxNumber").map { m.get(it)?.takeIf { v -> !v.isJsonNull }?.asString?.trim().orEmpty() }
            if (values.any { it.toBigDecimalOrNull() == null }) throw Fail(Backend.BAD_PARAM, "参数错误")
            config.rates[m.get("configType").asInt] = values.toTypedArray()
        }
        config.generalProfit = list.first().get("configType").asInt == 0
        ok(true)
    }
    authed("GET", "jdx-order-service/app/deliver-package/region/cities/all") { _, _ -> ok(regions.map { regionJson(it) }) }
    authed("GET", "jdx-order-service/app/deliver-package/getShipAddress") { _, user ->
        ok(configOf(user).shipAddress ?: mapOf("provinceRegionId" to 0, "cityRegionId" to 0, "districtRegionId" to 0,
            "contactsName" to "", "contactsPhone" to "", "mergeName" to "", "logisticsAddress" to ""))
    }
    authed("POST", "jdx-order-service/app/deliver-package/saveShipAddress") { req, user ->
        val name = req.str("contactsName")?.trim()?.takeIf { it.isNotEmpty() }
        val phone = req.str("contactsPhone")?.trim()
        val detail = req.str("logisticsAddress")?.trim()?.takeIf { it.isNotEmpty() }
        if (name == null || detail == null) throw Fail(Backend.BAD_PARAM, "参数错误")
        if (phone == null || !Backend.MOBILE.matches(phone)) throw Fail(Backend.BAD_MOBILE, "手机号格式不正确")
        val path = regionPath(req.int("provinceRegionId"), req.int("cityRegionId"), req.int("districtRegionId"))
        configOf(user).shipAddress = mapOf("provinceRegionId" to path[0].id, "cityRegionId" to path[1].id, "districtRegionId" to path[2].id,
            "contactsName" to name, "contactsPhone" to phone, "mergeName" to path.joinToString(" ") { it.name }, "logisticsAddress" to detail)
        ok(true)
    }
    authed("POST", "jdx-qa-service/app/ka/address") { req, user ->
        val path = regionPath(req.int("province"), req.int("city"), req.int("area"))
        configOf(user).receiverAddress = mapOf("province" to path[0].id, "city" to path[1].id, "area" to path[2].id,
            "name" to req.str("name"), "phone" to req.str("phone"), "detailAddress" to req.str("detailAddress"))
        ok(true)
    }
}

private fun Backend.configOf(user: User): UserConfig = userConfigs.getOrPut(user.userId) { UserConfig() }

/** The rates of [type] (0 common: one row; otherwise the six price ranges), each as saved or else the default 10% / 20 / 500 yuan. */
private fun Backend.ratesOf(user: User, type: Int): List<Map<String, Any>> =
    (if (type == 0) listOf(0) else (1..6).toList()).map { t ->
        val v = configOf(user).rates[t] ?: arrayOf("10", "20", "500")
        mapOf("configType" to t, "recycleProfitRage" to v[0], "profitMinNumber" to v[1], "profitMaxNumber" to v[2])
    }

private fun regionJson(r: Region): Map<String, Any> =
    mapOf("id" to r.id, "name" to r.name, "gbCode" to r.id.toString(), "region" to r.id, "childCity" to r.children.map { regionJson(it) })

/** The province, city and district with these ids, each under the one before. */
private fun Backend.regionPath(province: Int?, city: Int?, district: Int?): List<Region> {
    val p = regions.firstOrNull { it.id == province }
    val c = p?.children?.firstOrNull { it.id == city }
    val d = c?.children?.firstOrNull { it.id == district }
    return listOf(p ?: throw Fail(Backend.BAD_PARAM, "请选择所在地区"), c ?: throw Fail(Backend.BAD_PARAM, "请选择所在地区"), d ?: throw Fail(Backend.BAD_PARAM, "请选择所在地区"))
}

/** The price-change reasons of [mobile]'s account, in their order. */
fun Backend.priceReasonsOf(mobile: String): List<String> = synchronized(lock) { priceLabels.filter { it.ownerId == byMobile[mobile] }.map { it.name } }

/** [mobile]'s query switches for [channelId] (null: all channels) as (useDeductionService, useAutoDeduction). */
fun Backend.queryConfigOf(mobile: String, channelId: Int?): Pair<Int, Int>? = synchronized(lock) {
    userConfigs[byMobile[mobile]]?.query?.get(channelId)?.let { it[0] to it[1] }
}

/** Whether [mobile] uses the common profit mode, and the saved rate of each config type. */
fun Backend.profitOf(mobile: String): Pair<Boolean, Map<Int, String>> = synchronized(lock) {
    val c = userConfigs[byMobile[mobile]] ?: UserConfig()
    c.generalProfit to c.rates.mapValues { it.value[0] }
}

/** [mobile]'s ship address as (contact, phone, region names, detail), or null. */
fun Backend.shipAddressOf(mobile: String): List<Any?>? = synchronized(lock) {
    userConfigs[byMobile[mobile]]?.shipAddress?.let { listOf(it["contactsName"], it["contactsPhone"], it["mergeName"], it["logisticsAddress"]) }
}
