// Stand-in endpoints of the manual inspection: the catalog of categories, brands and models, a model's
// inspection steps, reports created from the values the app sends (and the relevance call made for one), and a
// channel's default appearance grades.
package standin.backend

import com.google.gson.JsonObject

/** A phone model of the catalog, with its category and brand. */
internal class CatalogModel(val id: Int, val categoryId: Int, val categoryName: String, val brandId: Int, val brandName: String, val name: String)

/** A property of an inspection step (a SKU attribute or a function check) and its values (id to text); [preferred] values are the normal state. */
internal class StepProperty(val id: Int, val name: String, val values: List<Pair<Int, String>>, val preferred: Set<Int>)

/** One step of a model's inspection; [stepType] 3 holds the function checks. */
internal class InspectionStep(val stepName: String, val stepType: Int, val properties: List<StepProperty>)

/**
 * The manual inspection endpoints: the catalog (category, brand, model), a model's inspection steps, the model's default
 * report (its steps' values to choose, the functions' normal values marked) and report creation, kept with the other reports.
 */
internal fun Backend.inspectionEndpoints() {
    authed("POST", "jdx-qa-service/app/jdx-foundation/category") { _, _ ->
        ok(catalog.distinctBy { it.categoryId }.map { mapOf("categoryId" to it.categoryId, "categoryName" to it.categoryName) })
    }
    authed("POST", "jdx-qa-service/app/jdx-foundation/brand") { req, _ ->
        val categoryId = req.int("categoryId")
        ok(catalog.filter { it.categoryId == categoryId }.distinctBy { it.brandId }.map { mapOf("brandId" to it.brandId, "brandName" to it.brandName) })
    }
    authed("POST", "jdx-qa-service/app/jdx-foundation/product") { req, _ ->
        val keyword = req.str("keyword")?.trim().orEmpty()
        val categoryId = req.int("categoryId")
        val brandId = req.int("brandId")
        ok(catalog.filter {
            (categoryId == null || it.categoryId == categoryId) && (brandId == null || it.brandId == brandId) &&
                it.name.contains(keyword, ignoreCase = true)
        }.map { mapOf("productId" to it.id, "productName" to it.name, "icon" to "") })
    }
    authed("GET", "jdx-qa-service/app/jdx-foundation/step/product/by-inspection") { req, _ ->
        val steps = inspectionSteps[req.query["productId"]?.toIntOrNull()] ?: throw Fail(Backend.BAD_PARAM, "机型不存在")
        ok(steps.mapIndexed { i, s ->
            mapOf("step" to i + 1, "stepName" to s.stepName, "totalStep" to steps.size, "stepType" to s.stepType,
                "properties" to s.properties.map { p ->
                    mapOf("id" to p.id, "name" to p.name, "isSkuProperty" to (s.stepType != 3), "pricePropertyValues" to p.values.map { (id, v) ->
                        mapOf("id" to id, "propertyNameId" to p.id, "value" to v, "isPreferred" to (id in p.preferred))
                    })
                })
        })
    }
    authed("POST", "sj-inspection-api/inspection-report/v2/app/jdx/create-by-ppv") { req, _ ->
        val model = catalog.firstOrNull { it.id == req.int("productId") } ?: throw Fail(Backend.BAD_PARAM, "机型不存在")
        val known = inspectionSteps[model.id].orEmpty().flatMap { s -> s.properties.flatMap { p -> p.values.map { it.first } } }
        val chosen = req.body?.getAsJsonArray("stepPpvIds")?.flatMap { s -> s.asJsonObject.getAsJsonArray("ppvIds").map { it.asInt } }.orEmpty()
        if (chosen.isEmpty() || !known.containsAll(chosen)) throw Fail(Backend.BAD_PARAM, "参数错误")
        val reportNo = "BG${nextId++}"
        val (functionSteps, skuSteps) = inspectionSteps[model.id].orEmpty().partition { it.stepType == 3 }
        val skus = skuSteps.flatMap { it.properties }.flatMap { it.values }.filter { it.first in chosen }.map { it.second }
        val functions = functionSteps.flatMap { it.properties }
            .mapNotNull { p -> p.values.firstOrNull { it.first in chosen }?.let { p.name to (it.first in p.preferred) } }.toMap()
        reports[reportNo] = StandinReport(reportNo, (listOf(model.name) + skus).joinToString(" "), "", "", 0, emptyMap(), functions,
            req.str("remark")).apply { sent = req.body!!.deepCopy() }
        ok(mapOf("reportNo" to reportNo, "itemCode" to "LPN$reportNo", "skuName" to model.name))
    }
    authed("GET", "jdx-qa-service/app/inspection/report/create/report/default") { req, _ ->
        val model = catalog.firstOrNull { it.id == req.query["productId"]?.toIntOrNull() } ?: throw Fail(Backend.NOT_FOUND, "机型不存在")
        val (functionSteps, skuSteps) = inspectionSteps[model.id].orEmpty().partition { it.stepType == 3 }
        fun ppvs(p: StepProperty) = p.values.map { (id, v) -> mapOf("ppnId" to p.id, "ppvId" to id, "name" to v, "normal" to (id in p.preferred)) }
        ok(encryptReportData(gson.toJson(mapOf("mainTitle" to model.name,
            "deviceInfo" to skuSteps.flatMap { it.properties }.map { mapOf("title" to it.name, "ppnId" to it.id, "ppvItems" to ppvs(it)) },
            "functionItems" to mapOf("ppn" to functionSteps.flatMap { it.properties }.map { mapOf("ppnId" to it.id, "ppnName" to it.name, "ppvList" to ppvs(it)) })))))
    }
    authed("POST", "jdx-qa-service/app/inspection/report/relevance/report") { req, _ ->
        val reportNo = req.str("inspectionReportNo") ?: req.str("reportNo")
        val report = reports[reportNo] ?: throw Fail(Backend.NOT_FOUND, "报告不存在")
        report.sent?.add("relevance", req.body)
        report.imei = req.body?.getAsJsonArray("imeis")?.firstOrNull()?.asString ?: report.imei
        report.sn = req.str("sn") ?: report.sn
        ok(reportNo)
    }
    appearanceEndpoints()
}

/** An appearance item of a category (phone 1, pad 6) and its grades; [normal] is the flawless grade's id. */
internal class AppearanceGrade(val categoryId: Int, val categoryName: String, val ppnId: Int, val name: String, val values: List<Pair<Int, String>>, val normal: Int)

/** The default appearance grades per category that a user sets for one of its channels (or none), read back as chosen. */
private fun Backend.appearanceEndpoints() {
    authed("GET", "jdx-qa-service/app/ka/quality/query") { req, user ->
        val channelId = req.query["channelId"]?.toIntOrNull()
        ok(appearanceGrades.groupBy { it.categoryId }.map { (categoryId, items) ->
            mapOf("categoryId" to categoryId, "categoryName" to items[0].categoryName, "ppnVOS" to items.map { g ->
                val chosen = appearanceDefaults[Triple(user.userId, channelId, g.ppnId)]
                mapOf("ppnId" to g.ppnId, "ppnName" to g.name, "ppvList" to g.values.map { (id, v) ->
                    mapOf("groupKey" to "", "ppnId" to g.ppnId, "ppvId" to id, "name" to v, "normal" to (id == g.normal),
                        "checked" to (id == chosen), "checkedGrade" to if (id == chosen && id != g.normal) 2 else 0)
                })
            })
        })
    }
    authed("POST", "jdx-qa-service/app/ka/quality/save") { req, user ->
        val channelId = req.int("channelId")
        val chosen = req.body?.getAsJsonArray("selectPpvList")?.map { it.asJsonObject }.orEmpty().map { it["ppnId"].asInt to it["ppvId"].asInt }
        if (chosen.any { (ppn, ppv) -> appearanceGrades.none { g -> g.ppnId == ppn && g.values.any { it.first == ppv } } }) throw Fail(Backend.BAD_PARAM, "参数错误")
        chosen.forEach { (ppn, ppv) -> appearanceDefaults[Triple(user.userId, channelId, ppn)] = ppv }
        ok(true)
    }
}

/** Adds a model to the catalog (its category and brand by name, made when new); returns its product id. */
fun Backend.addModel(category: String, brand: String, model: String): Int = synchronized(lock) {
    val categoryId = catalog.firstOrNull { it.categoryName == category }?.categoryId ?: nextId++
    val brandId = catalog.firstOrNull { it.categoryId == categoryId && it.brandName == brand }?.brandId ?: nextId++
    nextId++.also { catalog.add(CatalogModel(it, categoryId, category, brandId, brand, model)) }
}

/** Adds an inspection step to a model: each property with its values; a value in [preferred] is that property's normal state. */
fun Backend.addInspectionStep(productId: Int, stepName: String, stepType: Int, properties: Map<String, List<String>>, preferred: Set<String> = emptySet()) =
    synchronized(lock) {
        inspectionSteps.getOrPut(productId) { ArrayList() }.add(InspectionStep(stepName, stepType, properties.map { (name, values) ->
            val ids = values.map { nextId++ to it }
            StepProperty(nextId++, name, ids, ids.filter { it.second in preferred }.map { it.first }.toSet())
        }))
    }

/** The report the app created, as it sent it (the relevance call it made under "relevance"), or null. */
fun Backend.report(reportNo: String): JsonObject? = synchronized(lock) { reports[reportNo]?.sent }

/** The number of the report created last, and the values it holds as "property:value" texts, in the order sent. */
fun Backend.lastReport(): Pair<String, List<String>>? = synchronized(lock) {
    val (no, report) = reports.values.lastOrNull { it.sent != null }?.let { it.reportNo to it.sent!! } ?: return null
    val names = inspectionSteps[report["productId"].asInt].orEmpty().flatMap { s -> s.properties.flatMap { p -> p.values.map { (id, v) -> id to "${p.name}:$v" } } }.toMap()
    no to report.getAsJsonArray("stepPpvIds").flatMap { s -> s.asJsonObject.getAsJsonArray("ppvIds").map { names[it.asInt] ?: it.asString } }
}

/** Adds an appearance item with its grades to a category (1 phone, 6 pad); the first grade is the flawless one. */
fun Backend.addAppearanceGrade(categoryId: Int, categoryName: String, name: String, grades: List<String>) = synchronized(lock) {
    val values = grades.map { nextId++ to it }
    appearanceGrades.add(AppearanceGrade(categoryId, categoryName, nextId++, name, values, values[0].first))
}

/** The grade names a user set as defaults for a channel. */
fun Backend.appearanceDefaultsOf(mobile: String, channelId: Int?): List<String> = synchronized(lock) {
    val userId = userOf(mobile).userId
    appearanceGrades.mapNotNull { g -> appearanceDefaults[Triple(userId, channelId, g.ppnId)]?.let { id -> g.values.first { it.first == id }.second } }
}
