/*
 * Turns encrypted inspection-report responses into ordered lists of section models, and exposes
 * each inspection network call as LiveData of Result. Every public method wraps its request in
 * networkOnlyLiveData. The report-returning ones hand the raw response string, through
 * getHandledResult, to buildReportDetail or parseReportShare. Those two AES-decrypt the string,
 * parse it with Gson into ReportDetailRespV3 and walk its sections in a fixed order. While they
 * do, buildSkuModel and buildSkuProp map ppn and ppv items to SKU models, and selectCheckedPpvs
 * records each group's chosen ppvs in a SparseArray that travels with the SKU list into the
 * section model. The class keeps no fields, so calls share no state and can come in any order.
 */
package app.inspection.data

import android.util.Log
import android.util.SparseArray
import androidx.core.util.valueIterator
import androidx.lifecycle.LiveData
import app.common.DateUtils
import app.lazy.SafeLazy
import app.common.text.AesCipher
import app.common.text.buildPpnTitle
import app.crypto.getHandledResult
import app.crypto.networkOnlyLiveData
import app.data.user.UserSession
import app.filter.view.isZero
import app.inspection.api.InspectionApi
import app.net.client2.NetClient
import app.report.types.OrderStatus
import com.qualador.jdx.jdx_common.req.RelevantReportReq
import com.qualador.jdx.jdx_common.resp.AndroidUsbDeviceInfo
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.model.ReportRepairTipModel
import com.qualador.jdx.phone_check.req.AddRemarkReq
import com.qualador.jdx.phone_check.req.AppInspectionReq
import com.qualador.jdx.phone_check.req.HistoryInspectionReq
import com.qualador.jdx.phone_check.req.ImeiSnReportReq
import com.qualador.jdx.phone_check.req.IphoneDeviceInfoPushReq
import com.qualador.jdx.phone_check.req.ReportDeviceQueryReq
import com.qualador.jdx.phone_check.req.ReportPriceQueryReqV3
import com.qualador.jdx.phone_check.resp_model.BaseReportDataModel
import com.qualador.jdx.phone_check.resp_model.CancelOrderReason
import com.qualador.jdx.phone_check.resp_model.FunctionItem
import com.qualador.jdx.phone_check.resp_model.Image
import com.qualador.jdx.phone_check.resp_model.IosCrashLogResp
import com.qualador.jdx.phone_check.resp_model.JdxConvertPropertyResp
import com.qualador.jdx.phone_check.resp_model.NewestInspectionRespModel
import com.qualador.jdx.phone_check.resp_model.PpvItem
import com.qualador.jdx.phone_check.resp_model.RecycleAddress
import com.qualador.jdx.phone_check.resp_model.RecycleCustomerAuthInfoVO
import com.qualador.jdx.phone_check.resp_model.RecycleFormDetailResp
import com.qualador.jdx.phone_check.resp_model.RecycleFormInfoModel
import com.qualador.jdx.phone_check.resp_model.RecycleP7RespModel
import com.qualador.jdx.phone_check.resp_model.ReportCancelReasonModel
import com.qualador.jdx.phone_check.resp_model.ReportCustomerAuthModel
import com.qualador.jdx.phone_check.resp_model.ReportDetailModelV2
import com.qualador.jdx.phone_check.resp_model.ReportDetailRepairModel
import com.qualador.jdx.phone_check.resp_model.ReportDetailRespV3
import com.qualador.jdx.phone_check.resp_model.ReportDeviceInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportDeviceInfoStableDataModel
import com.qualador.jdx.phone_check.resp_model.ReportFunctionInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportFunctionInfoSelectableDataModel
import com.qualador.jdx.phone_check.resp_model.ReportHardwareDataModel
import com.qualador.jdx.phone_check.resp_model.ReportHardwareInspectionDataModel
import com.qualador.jdx.phone_check.resp_model.ReportHardwareModel
import com.qualador.jdx.phone_check.resp_model.ReportInspectionCase
import com.qualador.jdx.phone_check.resp_model.ReportInspectionCaseDataModel
import com.qualador.jdx.phone_check.resp_model.ReportInspectionLog
import com.qualador.jdx.phone_check.resp_model.ReportOtherInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportOtherInfoUnselectableDataModel
import com.qualador.jdx.phone_check.resp_model.ReportPackageInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportPicturesDataModel
import com.qualador.jdx.phone_check.resp_model.ReportPriceQueryRespModel
import com.qualador.jdx.phone_check.resp_model.ReportReceiverInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportRecycleFormInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportRemarkInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportRemarkWriteDataModel
import com.qualador.jdx.phone_check.resp_model.ReportRepairInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportRepairInfoStableDataModel
import com.qualador.jdx.phone_check.resp_model.ReportRepairModel
import com.qualador.jdx.phone_check.resp_model.ReportShareFootModel
import com.qualador.jdx.phone_check.resp_model.ReportShareTopModel
import com.qualador.jdx.phone_check.resp_model.ReportShareTopVo
import com.qualador.jdx.phone_check.resp_model.ReportSkuModel
import com.qualador.jdx.phone_check.resp_model.ReportSkuPropModel
import com.qualador.jdx.phone_check.resp_model.ReportUsageInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportUsageInfoUnselectableDataModel
import com.qualador.opt.net.models.BaseModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import me.garririx.barcode_scanner.camera.model.JdxPhotoItem
import okhttp3.MultipartBody
import okhttp3.ResponseBody

/**
 * The constructor is private, so instances come only through the companion, which extends SafeLazy
 * and is given the constructor reference ::QaRepository.
 */
class QaRepository private constructor() {

    /**
     * 将报告详情数据转换为列表展示模型
     */
    private fun buildReportDetail(
            respStr: String? = null,
            res: ReportDetailRespV3? = null,
            address: RecycleAddress? = null,
            recycleInfo: RecycleFormInfoModel? = null,
            packageNum: String? = null,
            cancelOrderReason: CancelOrderReason? = null,
            customerAuthInfoVO: RecycleCustomerAuthInfoVO? = null
    ): ReportDetailModelV2? {
        // A parsed res takes precedence, and respStr is decrypted only when res is null.
        // getRecycleFormDetail passes res and leaves respStr null. The other detail calls pass
        // only respStr. When both are null, responseBody is null and the method returns null.
        val responseBody = res ?: respStr?.let {
            // Because let is inline, this return leaves buildReportDetail itself with null, so a
            // blank body never reaches the decryptor.
            if (it.isBlank()) return null
            // log
            Log.d("QaRepository", " QaRepository respStr = ${it.length}")

            // Any exception from decryption or from Gson is turned into null here, so a bad body
            // makes the method return null instead of throwing to the caller.
            try {
                val decoded = AesCipher.decrypt(it)
                Gson().fromJson(decoded, ReportDetailRespV3::class.java)
            } catch (e: Exception) {
                // log
                Log.d("QaRepository", " QaRepository e = ${e.printStackTrace()}")
                null
            }
        }

        responseBody ?: return null
        // Collects deviceInfo entries that have no ppvItems; these become the plain rows of the
        // ReportHardwareDataModel section, titled with inspectionBar.
        val reportHardwareModelList = ArrayList<ReportHardwareModel>()

        val title = responseBody.inspectionBar

        //data
        val deviceSkuModelList = ArrayList<ReportSkuModel>()
        // Keyed the way selectCheckedPpvs chooses keys (groupKey hash, or ppnId when groupKey is
        // blank); each value holds the checked props of one device ppn.
        val selectedDevicePpvs = SparseArray<ArrayList<ReportSkuPropModel>>()

        if (!responseBody.deviceInfo.isNullOrEmpty()) {
            // Each deviceInfo entry is sent down exactly one of two paths: entries without
            // ppvItems become hardware rows, and entries with ppvItems become selectable SKU
            // groups.
            responseBody.deviceInfo.forEach {
                Log.d("ReportHardwareAdapter", "deviceInfo = $it")
                // A blank content shows the placeholder string, and state 1 picks the red color.
                // For tip "SysCrash" the tip flag is set only when crashCount plus resetCount is
                // above zero, with null counts taken as 0: crashCount null and resetCount 2 gives
                // 2, so the flag is true, while both null gives 0 and false. Any other tip sets
                // the flag when it is non-blank.
                if (it.ppvItems.isNullOrEmpty()) {
                    reportHardwareModelList.add(
                            ReportHardwareModel(
                                    it.title,
                                    if (it.content.isBlank()) "查询" else it.content,
                                    if (it.state == 1) R.color.commonColorRed else R.color.textColor1,
                                    if (it.tip == "SysCrash") {
                                        (it.crashLog?.crashCount ?: 0) + (it.crashLog?.resetCount
                                                ?: 0) > 0
                                    } else {
                                        // Apart from SysCrash, a tip shows only by being present;
                                        // its text is not copied into the model.
                                        !it.tip.isNullOrBlank()
                                    },
                                    key = it.key,
                                    state = when {
                                        // Order matters: a positive delaySeconds marks the row as
                                        // querying even when content is already filled. For
                                        // example, delaySeconds 5 with content "OK" is still
                                        // querying. Only content that is non-blank with queryStyle
                                        // 0 or below counts as queried. Everything else, including
                                        // content with queryStyle 1, becomes re-query.
                                        it.delaySeconds > 0 -> ReportHardwareModel.ReportHardwareState.STATE_QUERYING.state
                                        // Only key "Battery" gets a ReportRepairTipModel, and
                                        // missing battery life or recharge values are shown as
                                        // "--". Every other key gets null abnormal info.
                                        it.content.isNotBlank() && it.queryStyle <= 0 -> ReportHardwareModel.ReportHardwareState.STATE_QUERIED.state
                                        else -> ReportHardwareModel.ReportHardwareState.STATE_RE_QUERY.state
                                    },
                                    sysCrashLogs = it.crashLog,
                                    hardwareAbnormalInfo = when (it.key) {
                                        "Battery" -> {
                                            //值、异常信息、电池寿命、充电次数
                                            ReportRepairTipModel(
                                                    "异常信息",
                                                    "电池寿命",
                                                    it.rectInfoPopVO?.batteryLife ?: "--",
                                                    null,
                                                    null,
                                                    "充电次数",
                                                    it.rectInfoPopVO?.rechargeNumber ?: "--",
                                                    null,
                                                    null,
                                                    it.rectInfoPopVO?.msg
                                            )
                                        }
                                        else -> null
                                    },
                                    cost = it.cost,
                                    checkStyle = it.queryStyle,
                                    sort = it.sort
                            )
                    )
                } else {
                    //选中的属性
                    selectCheckedPpvs(it.ppvItems, selectedDevicePpvs)

                    //硬件属性
                    deviceSkuModelList.add(
                            ReportSkuModel(
                                    it.ppvItems.firstOrNull()?.groupKey ?: "",
                                    it.ppnId,
                                    it.title,
                                    ArrayList(it.ppvItems.map { ppv -> buildSkuProp(ppv) })
                            )
                    )
                }
            }
        }

        //app
        val appReportHardwareModelList = ArrayList<ReportRepairModel>()
        // Each deviceInfoShare entry becomes a ReportRepairModel whose normal flag is true only
        // for state 0; the list feeds ReportDeviceInfoStableDataModel.
        if (!responseBody.deviceInfoShare.isNullOrEmpty()) {
            responseBody.deviceInfoShare.forEach {
                Log.d("ReportHardwareAdapter", "deviceInfoShare = $it")
                appReportHardwareModelList.add(
                        ReportRepairModel(
                                it.name,
                                it.desc,
                                it.state == 0
                        )
                )
            }
        }


        // Stays null when hardware is empty, which leaves the hardware-inspection section out of
        // the report.
        var repairInfoData: ReportDetailRepairModel? = null
        if (responseBody.hardware.isNotEmpty()) {
            // States 1 and 2 count as abnormal. Every other state, not just 0, counts as normal.
            // For states [0, 1, 2, 0, 3], that gives 2 abnormal and 3 normal, and a label is
            // blanked when its count is 0.
            val hardwareExceptionCount = responseBody.hardware.count { it.state == 1 || it.state == 2 }
            val hardwareNormalCount = responseBody.hardware.size - hardwareExceptionCount

            // The abnormal list carries the full detail, including the crash log, battery life and
            // recharge number, with a null recharge number turned into "". The all-items list
            // omits those three fields, and the raw hardware list is passed along unchanged.
            repairInfoData = ReportDetailRepairModel(
                    if (hardwareExceptionCount > 0) "${hardwareExceptionCount}项异常" else "",
                    if (hardwareNormalCount > 0) "${hardwareNormalCount}项正常" else "",
                    ArrayList(responseBody.hardware.filter { it.state == 1 || it.state == 2 }
                            .map {
                                // These models keep the factory and read value, company and date
                                // so the abnormal entries can show both readings side by side.
                                ReportRepairModel(
                                        it.name,
                                        it.desc,
                                        it.state == 0,
                                        it.factoryValue,
                                        it.factoryCompany,
                                        it.factoryDate,
                                        it.readValue,
                                        it.readCompany,
                                        it.readDate,
                                        it.exceptionReason,
                                        it.crashLogResponseModel,
                                        it.batteryLife,
                                        it.rechargeNumber ?: ""
                                )
                            }),
                    ArrayList(responseBody.hardware.map {
                        // Every hardware item, normal or not, is listed here, so abnormal items
                        // appear both in this list and in the filtered one above.
                        ReportRepairModel(
                                it.name,
                                it.desc,
                                it.state == 0,
                                it.factoryValue,
                                it.factoryCompany,
                                it.factoryDate,
                                it.readValue,
                                it.readCompany,
                                it.readDate,
                                it.exceptionReason
                        )
                    }),
                    responseBody.hardware

            )
        }

        // With no recycleInfo, a placeholder with STATUS_NONE is used. That status later hides the
        // order and remark-display sections and enables the remark-write section.
        val recycleFormInfo = recycleInfo ?: RecycleFormInfoModel(
                shopNo = "",
                recycleStatus = OrderStatus.STATUS_NONE.status,
                recycleOrderNo = "",
                recycleMerchantName = "",
                recyclePhone = "",
                dateTime = "",
                channelName = ""
        )

        // Each repair ppn becomes a SKU group, and its checked ppvs are written into
        // stabilitySkuProps under the group's key.
        val stabilityPpnList = responseBody.repair.ppn
        val stabilityData = ArrayList<ReportSkuModel>()
        val stabilitySkuProps = SparseArray<ArrayList<ReportSkuPropModel>>()
        if (stabilityPpnList.isNotEmpty()) {
            stabilityPpnList.forEach { ppn ->
                //选中的属性
                selectCheckedPpvs(ppn.ppvList, stabilitySkuProps)

                stabilityData.add(
                        buildSkuModel(ppn)
                )
            }
        }
        // Repair stable entries keep only name, description, normal flag and exception reason.
        val stableStabilityData =
                ArrayList(responseBody.repair.stable.map {
                    ReportRepairModel(
                            it.name,
                            it.desc,
                            it.state == 0,
                            exceptionReason = it.exceptionReason
                    )
                })

        //功能正常
        val finalNormalStableFunctions = ArrayList<ReportRepairModel>()
        //功能缺陷
        val finalErrorStableFunctions = ArrayList<ReportRepairModel>()

        // Each stable function entry goes to exactly one list, normal for state 0 and defect for
        // any other state.
        responseBody.functionItems.stable.forEach {
            if (it.state == 0) {
                finalNormalStableFunctions.add(
                        ReportRepairModel(
                                it.name,
                                it.desc,
                                it.state == 0,
                                exceptionReason = it.exceptionReason
                        )
                )
            } else {
                finalErrorStableFunctions.add(
                        ReportRepairModel(
                                it.name,
                                it.desc,
                                it.state == 0,
                                exceptionReason = it.exceptionReason
                        )
                )
            }
        }
        // Built only when stable entries exist, so at least one of the two lists is non-empty
        // whenever this model exists; a zero count gives an empty label.
        val functionInfoData = if (responseBody.functionItems.stable.isNotEmpty()) {
            val functionToggleStableNormalCount = finalNormalStableFunctions.size
            val functionToggleStableErrorCount = finalErrorStableFunctions.size
            ReportFunctionInfoDataModel(
                    abnormalCount = if (functionToggleStableErrorCount > 0) "${functionToggleStableErrorCount}项异常" else "",
                    normalCount = if (functionToggleStableNormalCount > 0) "${functionToggleStableNormalCount}项正常" else "",
                    abnormalFunctionModels = finalErrorStableFunctions,
                    normalFunctionModels = finalNormalStableFunctions,
                    remark = responseBody.functionItems.comment,
                    phoneCheckApp = responseBody.functionItems.jdxMark
            )
        } else null

        //功能
        val functionPpnList = responseBody.functionItems.ppn
        val functionData = ArrayList<ReportSkuModel>()
        val functionSkuProps = SparseArray<ArrayList<ReportSkuPropModel>>()
        // Counts ppns, not ppvs. A ppn adds 1 when at least one of its checked ppvs is not normal
        // and not graded dash-yellow. With ppn A holding two such ppvs, B none and C one, the
        // total is 2.
        var functionSelectGradePpvCount = 0
        if (functionPpnList.isNotEmpty()) {
            functionPpnList.forEach { ppn ->
                //选中的属性
                val checkedPpvs = selectCheckedPpvs(ppn.ppvList, functionSkuProps)
                // When nothing was checked, selectCheckedPpvs falls back to the normal ppvs, which
                // this filter then drops, so such a ppn adds nothing to the count.
                val selectGangPpvCount = checkedPpvs.filter {
                    !it.normal && it.checkedGrade != PpvItem.CheckGrade.CHECK_GRADE_DASH_YELLOW.grade
                }.size

                // minOf caps each ppn's contribution at 1, whatever number of qualifying ppvs it
                // has.
                functionSelectGradePpvCount += minOf(selectGangPpvCount, 1)

                functionData.add(
                        buildSkuModel(ppn)
                )
            }
        }

        //usage
        val usagePpnList = responseBody.others.ppn
        // Same pass as the function ppns, applied to others.ppn; usageSelectGradePpvCount follows
        // the same one-per-ppn rule.
        val usageData = ArrayList<ReportSkuModel>()
        val usageSkuProps = SparseArray<ArrayList<ReportSkuPropModel>>()
        var usageSelectGradePpvCount = 0
        if (usagePpnList.isNotEmpty()) {
            usagePpnList.forEach { ppn ->
                //选中的属性
                val checkedPpvs = selectCheckedPpvs(ppn.ppvList, usageSkuProps)
                // Dash-yellow grades and normal ppvs are left out, matching the function and okb
                // counts.
                val selectGangPpvCount = checkedPpvs.filter {
                    !it.normal && it.checkedGrade != PpvItem.CheckGrade.CHECK_GRADE_DASH_YELLOW.grade
                }.size

                usageSelectGradePpvCount += minOf(selectGangPpvCount, 1)

                usageData.add(
                        buildSkuModel(ppn)
                )
            }
        }

        // others.stable entries are not selectable and go into their own list, shown after the
        // selectable usage section.
        val stableUsageData = responseBody.others.stable
        val uselessStableUsageData = ArrayList<ReportRepairModel>()
        if (stableUsageData.isNotEmpty()) {
            stableUsageData.forEach {
                uselessStableUsageData.add(
                        ReportRepairModel(
                                it.name,
                                it.desc,
                                it.state == 0,
                                exceptionReason = it.exceptionReason
                        )
                )
            }
        }

        //okb
        val okbPpnList = responseBody.facade.ppn
        // Same pass again for facade.ppn. okbSelectGradePpvCount drives the title of the okb
        // section.
        val okbData = ArrayList<ReportSkuModel>()
        val okbSkuProps = SparseArray<ArrayList<ReportSkuPropModel>>()
        var okbSelectGradePpvCount = 0
        if (okbPpnList.isNotEmpty()) {
            okbPpnList.forEach { ppn ->
                //选中的属性
                val checkedPpvs = selectCheckedPpvs(ppn.ppvList, okbSkuProps)
                // The filter is identical to the function and usage sections, so all three titles
                // count problems the same way.
                val selectGangPpvCount = checkedPpvs.filter {
                    !it.normal && it.checkedGrade != PpvItem.CheckGrade.CHECK_GRADE_DASH_YELLOW.grade
                }.size

                okbSelectGradePpvCount += minOf(selectGangPpvCount, 1)

                okbData.add(
                        buildSkuModel(ppn)
                )
            }
        }

        // facade.stable entries become the non-selectable okb list.
        val stableOkbData = responseBody.facade.stable
        val uselessStableOkbData = ArrayList<ReportRepairModel>()
        if (stableOkbData.isNotEmpty()) {
            stableOkbData.forEach {
                uselessStableOkbData.add(
                        ReportRepairModel(
                                it.name,
                                it.desc,
                                it.state == 0,
                                exceptionReason = it.exceptionReason
                        )
                )
            }
        }


        //巡检页面
        val inspectionCase = responseBody.inspectionCase
        // The case entries keep only name, description and normal flag. Each repair detail becomes
        // a log with its time and its stable entries, carrying factory value, read value and
        // exception reason, with the company and date slots set to null.
        val finalInspectionCase = ReportInspectionCase(
                inspectionCase.viewStyle,
                responseBody.inspectionCase.repairCount,
                ArrayList<ReportRepairModel>().apply {
                    addAll(inspectionCase.inspectionCaseList.map {
                        ReportRepairModel(
                                it.name,
                                it.desc,
                                it.state == 0
                        )
                    })
                },
                ArrayList<ReportInspectionLog>().apply {
                    addAll(inspectionCase.repairDetails.map {
                        ReportInspectionLog(
                                it.time,
                                ArrayList<ReportRepairModel>().apply {
                                    addAll(it.stable.map { inspectionLog ->
                                        ReportRepairModel(
                                                inspectionLog.name,
                                                inspectionLog.desc,
                                                inspectionLog.state == 0,
                                                inspectionLog.factoryValue,
                                                null,
                                                null,
                                                inspectionLog.readValue,
                                                null,
                                                null,
                                                inspectionLog.exceptionReason
                                        )
                                    })
                                }
                        )
                    })
                }
        )

        UserSession.getUserInfo()

        // Each picture's id is the hashCode of its notice text, so the id depends only on that
        // text. The last argument is null.
        val rvPictures = if (responseBody.images.isNullOrEmpty()) {
            null
        } else {
            ReportPicturesDataModel(
                    showComment = false,
                    isExpand = false,
                    pictures = ArrayList<JdxPhotoItem>().apply {
                        repeat(responseBody.images.size) {
                            add(
                                    JdxPhotoItem(
                                            responseBody.images[it].notice.hashCode()
                                                    .toLong(),
                                            responseBody.images[it].notice,
                                            responseBody.images[it].image,
                                            null
                                    )
                            )
                        }
                    }
            )
        }

        // The district joins the province, city and area names with no separator, while the
        // address separates them with spaces. Province "A", city "B", area "C" and detail "D" give
        // district "ABC" and address "A B C D".
        val rvAddress = address?.run {
            ReportReceiverInfoDataModel(
                    receiverName = name,
                    receiverPhone = phone,
                    receiverDistrict = provinceName + cityName + areaName,
                    receiverAddress = "$provinceName $cityName $areaName $detailAddress"
            )
        }

        // Any non-null packageNum, even a blank one, produces a package section.
        val rvPackageNum = packageNum?.run { ReportPackageInfoDataModel(packageNumber = packageNum) }

        // The order section is dropped for STATUS_NONE, which also covers the placeholder form
        // info built when no recycleInfo was passed.
        val rvOrder = if (recycleFormInfo.recycleStatus == OrderStatus.STATUS_NONE.status) {
            null
        } else {
            recycleFormInfo.run {
                ReportRecycleFormInfoDataModel(
                        shopNo = shopNo,
                        formStatus = recycleStatus,
                        formNo = recycleOrderNo,
                        recyclerName = recycleMerchantName,
                        phone = phone,
                        recyclePhone = recyclePhone,
                        channelName = channelName,
                        dateTime = dateTime,
                        shopEmployeeName = shopEmployeeName,
                        shopEmployeePhone = shopEmployeePhone,
                        shopName = shopName,
                        transitionLogs = transitionLogs
                )
            }
        }

        // A cancel reason shows only when canceler is non-blank; takeIf guarantees the non-null
        // canceler that the !! relies on, and a missing reason becomes "".
        val cancelReason = cancelOrderReason?.takeIf {
            !it.canceler.isNullOrBlank()
        }?.run {
            ReportCancelReasonModel(
                    canceler = canceler!!,
                    reason = reason ?: ""
            )
        }
        // The stored remark is shown only for a real order with a remark, and it is added to the
        // list only when that remark is also non-empty.
        val rvRemark = if (recycleFormInfo.recycleStatus == OrderStatus.STATUS_NONE.status || responseBody.remark == null) null else {
            ReportRemarkInfoDataModel(responseBody.remark)
        }

        // The writable remark appears for STATUS_NONE and STATUS_PRE_INQUIRY, prefilled with any
        // existing remark or with "".
        val rvRemarkWrite = if (recycleFormInfo.recycleStatus == OrderStatus.STATUS_NONE.status || recycleFormInfo.recycleStatus == OrderStatus.STATUS_PRE_INQUIRY.status) {
            ReportRemarkWriteDataModel(responseBody.remark ?: "")
        } else null

        // Null fields of the customer auth info become empty strings, and no section is built when
        // customerAuthInfoVO is null.
        val recycleCustomerAuthInfo = customerAuthInfoVO?.run {
            ReportCustomerAuthModel(
                    collectionCode = collectionCode ?: "",
                    idCardBack = idCardBack ?: "",
                    idCardFront = idCardFront ?: ""
            )
        }

        // The order of the adds below fixes the section order in reportContent: device rows first,
        // then the selectable and stable blocks, then pictures, remarks, cancel reason, address,
        // package, auth and order.
        var allDataList = ArrayList<BaseReportDataModel>()
        // Device rows come first, and the section is skipped when no deviceInfo entry lacked
        // ppvItems.
        if (reportHardwareModelList.isNotEmpty()) {
            allDataList.add(
                    ReportHardwareDataModel(
                            title,
                            reportHardwareModelList
                    )
            )
        }
        // selectedDevicePpvs goes with the SKU list so the section knows which props were chosen
        // in each group.
        if (deviceSkuModelList.isNotEmpty()) {
            allDataList.add(
                    ReportDeviceInfoDataModel(
                            deviceSkuModelList,
                            selectedDevicePpvs
                    )
            )
        }
        if (appReportHardwareModelList.isNotEmpty()) {
            allDataList.add(
                    ReportDeviceInfoStableDataModel(appReportHardwareModelList)
            )
        }
        repairInfoData?.let {
            allDataList.add(
                    ReportHardwareInspectionDataModel(it)
            )
        }
        // The inspection-case section needs at least one case entry; logs alone do not make it
        // appear.
        if (finalInspectionCase.inspectionCases.isNotEmpty()) {
            allDataList.add(
                    ReportInspectionCaseDataModel(finalInspectionCase)
            )
        }
        if (stabilityData.isNotEmpty()) {
            // 显示搜检数据
            val showInspectionBtn = !finalInspectionCase.inspectionCases.isNullOrEmpty() && rvOrder?.formStatus == OrderStatus.STATUS_PRE_OFFER.status
            allDataList.add(
                    ReportRepairInfoDataModel(showInspectionBtn, stabilityData, stabilitySkuProps)
            )
        }
        if (stableStabilityData.isNotEmpty()) {
            allDataList.add(
                    ReportRepairInfoStableDataModel(stableStabilityData)
            )
        }
        if (functionData.isNotEmpty()) {
            // Non-null when some group in functionSkuProps holds more than one checked prop; that
            // adds the bracketed red-dot note to the title.
            val showExclamation = functionSkuProps.valueIterator().asSequence().toList().firstOrNull { (it as? ArrayList<*>)?.size?:0 > 1 }

            // Any counted problem gives the "selected N" title, passed through buildPpnTitle(3,
            // 5). Otherwise the title reports functionData.size items as fine through
            // buildPpnTitle(2, 4).
            allDataList.add(
                    ReportFunctionInfoSelectableDataModel(
                            false,
                            if (functionSelectGradePpvCount > 0) "已选中${functionSelectGradePpvCount}项功能问题${if (showExclamation != null) "（红点表示该项已被回收商修改）" else ""}".buildPpnTitle(
                                    3,
                                    5
                            ) else "默认${functionData.size}项功能完好".buildPpnTitle(
                                    2,
                                    4
                            ),
                            false,
                            functionData,
                            functionSkuProps
                    )
            )
        }
        if (functionInfoData != null) {
            allDataList.add(functionInfoData)
        }
        if (usageData.isNotEmpty()) {
            // Same red-dot check as the function section, applied to the usage groups.
            val showExclamation = usageSkuProps.valueIterator().asSequence().toList().firstOrNull { (it as? ArrayList<*>)?.size?:0 > 1 }

            // Same title rule, with usageSelectGradePpvCount and usageData.size.
            allDataList.add(
                    ReportOtherInfoDataModel(
                            false,
                            if (usageSelectGradePpvCount > 0) "已选中${usageSelectGradePpvCount}项问题${if (showExclamation != null) "（红点表示该项已被回收商修改）" else ""}".buildPpnTitle(
                                    3,
                                    5
                            ) else "默认${usageData.size}项完好".buildPpnTitle(
                                    2,
                                    4
                            ),
                            usageData,
                            usageSkuProps
                    )
            )
        }
        if (uselessStableUsageData.isNotEmpty()) {
            allDataList.add(
                    ReportOtherInfoUnselectableDataModel(uselessStableUsageData)
            )
        }
        if (okbData.isNotEmpty()) {
            // Same red-dot check for the okb groups.
            val showExclamation = okbSkuProps.valueIterator().asSequence().toList().firstOrNull { (it as? ArrayList<*>)?.size?:0 > 1 }

            // The okb title follows the same rule, with its own wording for each branch.
            allDataList.add(
                    ReportUsageInfoDataModel(
                            if (okbSelectGradePpvCount > 0) "已选中${okbSelectGradePpvCount}项外观瑕疵${if (showExclamation != null) "（红点表示该项已被回收商修改）" else ""}".buildPpnTitle(
                                    3,
                                    5
                            ) else "默认${okbData.size}项成色完美，按实际情况获取更精准估价".buildPpnTitle(
                                    2,
                                    4
                            ),
                            okbData,
                            okbSkuProps
                    )
            )
        }
        if (uselessStableOkbData.isNotEmpty()) {
            allDataList.add(
                    ReportUsageInfoUnselectableDataModel(uselessStableOkbData)
            )
        }
        // Since && binds tighter than ||, this reads as non-empty pictures, or a writable remark.
        // Only the writable case can enable picking photos.
        if (rvPictures != null && rvPictures.pictures.isNotEmpty() || rvRemarkWrite != null) {
            // Photos are added where the remark can be written: the section shows there even without images.
            allDataList.add((rvPictures ?: ReportPicturesDataModel(false, false, arrayListOf())).apply { pickPhotoEnabled = rvRemarkWrite != null })
        }
        // A remark that is present but empty adds no section.
        if (rvRemark != null && rvRemark.remark.isNotEmpty()) {
            allDataList.add(rvRemark)
        }
        if (rvRemarkWrite != null) {
            allDataList.add(rvRemarkWrite)
        }
        if (cancelReason != null) {
            allDataList.add(cancelReason)
        }
        if (rvAddress != null) {
            allDataList.add(rvAddress)
        }
        if (rvPackageNum != null) {
            allDataList.add(rvPackageNum)
        }
        if (recycleCustomerAuthInfo != null) {
            allDataList.add(recycleCustomerAuthInfo)
        }
        if (rvOrder != null) {
            allDataList.add(rvOrder)
        }

        // This gathers the top-level fields and the section list. A hbAmount that isZero reports
        // as a fresh BigDecimal(0), and recycleOrderNo comes from the response, not from the form
        // info.
        return ReportDetailModelV2(
                skuName = responseBody.mainTitle,
                imeis = responseBody.imei,
                sn = responseBody.sn,
                reportNo = responseBody.reportNo,
                inspectionReportNo = responseBody.remoteReportNo,
                inspectionSource = responseBody.inspectionSource,
                productId = responseBody.productId,
                priceModel = ReportPriceQueryRespModel(
                        price = responseBody.price,
                        priceRecycle = responseBody.suggestRecyclePrice,
                        score = responseBody.score
                ),
                inventoryState = responseBody.inventoryState,
                inspectionDate = responseBody.inspectionDate,
                platform = responseBody.platform,
                redPacket = if (responseBody.hbAmount.isZero()) BigDecimal(0) else responseBody.hbAmount,
                reportContent = allDataList,
                recycleFormInfo = recycleFormInfo,
                recycleOrderNo = responseBody.recycleOrderNo
        )
    }

    /**
     * 分享报告数据转换
     */
    private fun parseReportShare(
            respStr: String?
    ): ReportDetailModelV2? {
        // A null or blank body gives null before any decryption is tried.
        respStr ?: return null
        if (respStr.isBlank()) return null

        // A failed decryption or parse gives null, with nothing logged. The top model then takes
        // the first IMEI, if any, and the two prices and the score as strings.
        val xsRespModel = try {
            val decoded = AesCipher.decrypt(respStr)
            Gson().fromJson(decoded, ReportDetailRespV3::class.java)
        } catch (e: Exception) {
            null
        }

        // Without a parsed model there is nothing to share, so the result is null.
        xsRespModel ?: return null

        // title
        val shareTopModel = ReportShareTopVo(
                xsRespModel.mainTitle,
                xsRespModel.imei?.firstOrNull(),
                xsRespModel.sn,
                xsRespModel.suggestRecyclePrice.toString(),
                xsRespModel.price.toString(),
                xsRespModel.score.toString(),
                ""
        )

        // 设备信息
        val deviceInfoDataList = ArrayList<ReportHardwareModel>()
        // Only deviceInfo entries without ppvItems are kept; selectable device ppvs are left out
        // of the share view entirely.
        val title = xsRespModel.inspectionBar
        // A blank content shows "-" here instead of the query placeholder, and delaySeconds is
        // ignored, so no row is ever in the querying state.
        xsRespModel.deviceInfo?.forEach {
            if (it.ppvItems.isNullOrEmpty()) {
                deviceInfoDataList.add(
                        ReportHardwareModel(
                                it.title,
                                if (it.content.isBlank()) "-" else it.content,
                                if (it.state == 1) R.color.commonColorRed else R.color.textColor1,
                                if (it.tip == "SysCrash") {
                                    (it.crashLog?.crashCount ?: 0) + (it.crashLog?.resetCount
                                            ?: 0) > 0
                                } else {
                                    // The tip flag uses the same SysCrash rule as the detail view.
                                    !it.tip.isNullOrBlank()
                                },
                                key = it.key,
                                // 分享后查询按钮不显示
                                state = if (it.content.isNotBlank() && it.queryStyle <= 0) ReportHardwareModel.ReportHardwareState.STATE_QUERIED.state else ReportHardwareModel.ReportHardwareState.STATE_RE_QUERY.state,
                                sysCrashLogs = it.crashLog,
                                hardwareAbnormalInfo = when (it.key) {
                                    "Battery" -> {
                                        //值、异常信息、电池寿命、充电次数
                                        ReportRepairTipModel(
                                                "异常信息",
                                                "电池寿命",
                                                it.rectInfoPopVO?.batteryLife ?: "--",
                                                null,
                                                null,
                                                "充电次数",
                                                it.rectInfoPopVO?.rechargeNumber ?: "--",
                                                null,
                                                null,
                                                it.rectInfoPopVO?.msg
                                        )
                                    }
                                    else -> null
                                },
                                cost = it.cost,
                                checkStyle = it.queryStyle,
                                sort = it.sort
                        )
                )
            }
        }

        // APP付费查询项
        val appReportHardwareModelList = ArrayList<ReportRepairModel>()
        // Paid app query items are mapped exactly as in the detail view.
        xsRespModel.deviceInfoShare?.forEach { hardwareShareInfo ->
            Log.d("ReportHardwareAdapter", "deviceInfoShare = $hardwareShareInfo")
            appReportHardwareModelList.add(
                    ReportRepairModel(
                            hardwareShareInfo.name,
                            hardwareShareInfo.desc,
                            hardwareShareInfo.state == 0
                    )
            )
        }

        // The counts and labels match the detail view, but abnormal entries here carry the crash
        // log without battery life or recharge number.
        var repairInfoData: ReportDetailRepairModel? = null
        if (xsRespModel.hardware.isNotEmpty()) {
            val hardwareExceptionCount =
                    xsRespModel.hardware.count { it.state == 1 || it.state == 2 }
            // Again everything except states 1 and 2 counts as normal.
            val hardwareNormalCount = xsRespModel.hardware.size - hardwareExceptionCount

            repairInfoData = ReportDetailRepairModel(
                    if (hardwareExceptionCount > 0) "${hardwareExceptionCount}项异常" else "",
                    if (hardwareNormalCount > 0) "${hardwareNormalCount}项正常" else "",
                    ArrayList(xsRespModel.hardware.filter { it.state == 1 || it.state == 2 }
                            .map {
                                ReportRepairModel(
                                        it.name,
                                        it.desc,
                                        it.state == 0,
                                        it.factoryValue,
                                        it.factoryCompany,
                                        it.factoryDate,
                                        it.readValue,
                                        it.readCompany,
                                        it.readDate,
                                        it.exceptionReason,
                                        it.crashLogResponseModel
                                )
                            }),
                    ArrayList(xsRespModel.hardware.map {
                        ReportRepairModel(
                                it.name,
                                it.desc,
                                it.state == 0,
                                it.factoryValue,
                                it.factoryCompany,
                                it.factoryDate,
                                it.readValue,
                                it.readCompany,
                                it.readDate,
                                it.exceptionReason
                        )
                    }),
                    xsRespModel.hardware

            )
        }

        // 稳定性
        val appStabilityData = ArrayList<ReportRepairModel>()
        // Only the repair stable entries are shared; repair ppns, and the ppns of the function,
        // others and facade blocks, have no share section.
        val stableStabilityData =
                ArrayList(xsRespModel.repair.stable.map {
                    ReportRepairModel(
                            it.name,
                            it.desc,
                            it.state == 0,
                            exceptionReason = it.exceptionReason
                    )
                })
        // appStabilityData receives exactly the stable repair list built just above.
        appStabilityData.addAll(stableStabilityData)

        //功能正常
        val finalNormalStableFunctions = ArrayList<ReportRepairModel>()
        //功能缺陷
        val finalErrorStableFunctions = ArrayList<ReportRepairModel>()
        // Stable function entries are split by state 0 just as in the detail view.
        xsRespModel.functionItems.stable.forEach {
            if (it.state == 0) {
                finalNormalStableFunctions.add(
                        ReportRepairModel(
                                it.name,
                                it.desc,
                                it.state == 0,
                                exceptionReason = it.exceptionReason
                        )
                )
            } else {
                finalErrorStableFunctions.add(
                        ReportRepairModel(
                                it.name,
                                it.desc,
                                it.state == 0,
                                exceptionReason = it.exceptionReason
                        )
                )
            }
        }
        // As before, the model exists only when there are stable function entries.
        val functionInfoData = if (xsRespModel.functionItems.stable.isNotEmpty()) {
            val functionToggleStableNormalCount = finalNormalStableFunctions.size
            val functionToggleStableErrorCount = finalErrorStableFunctions.size
            ReportFunctionInfoDataModel(
                    abnormalCount = if (functionToggleStableErrorCount > 0) "${functionToggleStableErrorCount}项异常" else "",
                    normalCount = if (functionToggleStableNormalCount > 0) "${functionToggleStableNormalCount}项正常" else "",
                    abnormalFunctionModels = finalErrorStableFunctions,
                    normalFunctionModels = finalNormalStableFunctions,
                    remark = xsRespModel.functionItems.comment,
                    phoneCheckApp = xsRespModel.functionItems.jdxMark
            )
        } else null

        // All others.stable entries become one non-selectable list, with no count title.
        val usageInfoData = ArrayList<ReportRepairModel>()
        //usage
        xsRespModel.others.stable.forEach {
            usageInfoData.add(
                    ReportRepairModel(
                            it.name,
                            it.desc,
                            it.state == 0,
                            exceptionReason = it.exceptionReason
                    )
            )
        }
        // okb
        val okbInfoData = ArrayList<ReportRepairModel>()
        // 外观
        xsRespModel.facade.stable?.forEach {
            // The safe call means a null facade.stable leaves the okb list empty.
            okbInfoData.add(
                    ReportRepairModel(
                            it.name,
                            it.desc,
                            it.state == 0,
                            exceptionReason = it.exceptionReason
                    )
            )
        }

        //巡检页面
        val inspectionCase = xsRespModel.inspectionCase

        // The inspection case is built exactly as in the detail view.
        val finalInspectionCase = ReportInspectionCase(
                inspectionCase.viewStyle,
                xsRespModel.inspectionCase.repairCount,
                ArrayList<ReportRepairModel>().apply {
                    addAll(inspectionCase.inspectionCaseList.map {
                        ReportRepairModel(
                                it.name,
                                it.desc,
                                it.state == 0
                        )
                    })
                },
                ArrayList<ReportInspectionLog>().apply {
                    addAll(inspectionCase.repairDetails.map {
                        ReportInspectionLog(
                                it.time,
                                ArrayList<ReportRepairModel>().apply {
                                    addAll(it.stable.map { inspectionLog ->
                                        ReportRepairModel(
                                                inspectionLog.name,
                                                inspectionLog.desc,
                                                inspectionLog.state == 0,
                                                inspectionLog.factoryValue,
                                                null,
                                                null,
                                                inspectionLog.readValue,
                                                null,
                                                null,
                                                inspectionLog.exceptionReason
                                        )
                                    })
                                }
                        )
                    })
                }
        )

        // 照片
        val rvPictures = if (xsRespModel.images.isNullOrEmpty()) {
            // With no images, the share view has no picture section; there is no empty
            // remark-write placeholder here.
            null
        } else {
            ReportPicturesDataModel(
                    showComment = false,
                    isExpand = false,
                    pictures = ArrayList<JdxPhotoItem>().apply {
                        repeat(xsRespModel.images.size) {
                            add(
                                    JdxPhotoItem(
                                            xsRespModel.images[it].notice.hashCode().toLong(), // 接口没提供ID
                                            xsRespModel.images[it].notice,
                                            xsRespModel.images[it].image,
                                            null
                                    )
                            )
                        }
                    }
            )
        }

        // The share list always starts with the top model and ends with the foot model, whatever
        // sections lie between.
        val allResourceList = ArrayList<BaseReportDataModel>()
        // 添加顶部信息
        allResourceList.add(
                ReportShareTopModel(shareTopModel)
        )
        // Hardware rows follow the top model, titled with inspectionBar.
        if (deviceInfoDataList.isNotEmpty()) {
            allResourceList.add(
                    ReportHardwareDataModel(
                            title,
                            deviceInfoDataList
                    )
            )
        }
        if (appReportHardwareModelList.isNotEmpty()) {
            allResourceList.add(
                    ReportDeviceInfoStableDataModel(appReportHardwareModelList)
            )
        }
        repairInfoData?.let {
            allResourceList.add(
                    ReportHardwareInspectionDataModel(it)
            )
        }
        if (finalInspectionCase.inspectionCases.isNotEmpty()) {
            allResourceList.add(
                    ReportInspectionCaseDataModel(finalInspectionCase)
            )
        }
        // Stable repair entries follow the inspection case, in the same place as in the detail
        // view.
        if (appStabilityData.isNotEmpty()) {
            allResourceList.add(
                    ReportRepairInfoStableDataModel(
                            appStabilityData
                    )
            )
        }
        functionInfoData?.let {
            allResourceList.add(it)
        }
        if (usageInfoData.isNotEmpty()) {
            allResourceList.add(
                    ReportOtherInfoUnselectableDataModel(
                            usageInfoData
                    )
            )
        }
        if (okbInfoData.isNotEmpty()) {
            allResourceList.add(
                    ReportUsageInfoUnselectableDataModel(
                            okbInfoData
                    )
            )
        }
        // Pictures are added as built, with pickPhotoEnabled left at its default.
        if (rvPictures != null) {
            allResourceList.add(rvPictures)
        }
        // 添加底部信息
        allResourceList.add(
                ReportShareFootModel(date = DateUtils.formatMillis(xsRespModel.inspectionDate, "yyyy.MM.dd"))
        )

        // recycleFormInfo is null and recycleOrderNo is not passed, since the share response
        // carries no order.
        return ReportDetailModelV2(
                skuName = xsRespModel.mainTitle,
                imeis = xsRespModel.imei,
                sn = xsRespModel.sn,
                reportNo = xsRespModel.reportNo,
                inspectionReportNo = xsRespModel.remoteReportNo,
                inspectionSource = xsRespModel.inspectionSource,
                productId = xsRespModel.productId,
                priceModel = ReportPriceQueryRespModel(
                        price = xsRespModel.price,
                        priceRecycle = xsRespModel.suggestRecyclePrice,
                        score = xsRespModel.score
                ),
                inventoryState = xsRespModel.inventoryState,
                inspectionDate = xsRespModel.inspectionDate,
                platform = xsRespModel.platform,
                redPacket = if (xsRespModel.hbAmount.isZero()) BigDecimal(0) else xsRespModel.hbAmount,
                reportContent = allResourceList,
                recycleFormInfo = null
        )
    }

    /**
     * uiTransfer
     */
    private fun buildSkuModel(ppn: FunctionItem): ReportSkuModel {
        // The group key comes from the first ppv; an empty ppvList gives "" and an empty prop
        // list.
        val groupKey = ppn.ppvList.firstOrNull()?.groupKey
        return ReportSkuModel(
                groupKey ?: "",
                ppn.ppnId,
                ppn.ppnName,
                ArrayList(ppn.ppvList.map { ppv -> buildSkuProp(ppv) })
        )
    }

    //ppv
    private fun buildSkuProp(ppv: PpvItem): ReportSkuPropModel {
        // Copies the seven ppv fields one to one, so a SKU prop mirrors its source ppv.
        return ReportSkuPropModel(
                ppv.groupKey,
                ppv.type,
                ppv.ppnId,
                ppv.ppvId,
                ppv.name,
                ppv.normal,
                ppv.checkedGrade
        )
    }

    /**
     * Returns the checked ppvs, or the normal ones when none are checked, and stores their props
     * in skuProps under one key per group. A blank groupKey uses ppnId, so ppnId 12 keys as 12;
     * otherwise the key is groupKey.hashCode(). A later group with the same key replaces the
     * earlier entry.
     */
    private fun selectCheckedPpvs(
            items: List<PpvItem>,
            skuProps: SparseArray<ArrayList<ReportSkuPropModel>>
    ): List<PpvItem> {
        Log.d("CheckedPpvs", "ppv list = $items")

        // Only the checked flag is read here, so several checked ppvs in one group all end up in
        // the stored list.
        var checkedPpvs = items.filter { item -> item.checked }
        if (checkedPpvs.isEmpty()) {
            // Falls back to the normal ppvs so that a group with nothing checked still records a
            // default selection.
            checkedPpvs = items.filter { item -> item.normal }
        }
        Log.d("CheckedPpvs", "checked ppvs = $checkedPpvs")

        // With neither checked nor normal ppvs, nothing is stored and the empty list makes the
        // callers count 0 for this ppn.
        if (checkedPpvs.isNullOrEmpty()) return checkedPpvs

        // The key is taken from the first selected ppv only, so every ppv in the group is expected
        // to share its groupKey and ppnId.
        skuProps.put(checkedPpvs.first().let {
            return@let if (it.groupKey.isBlank()) {
                it.ppnId
            } else {
                it.groupKey.hashCode()
            }
        },
                ArrayList(checkedPpvs.map { ppv -> buildSkuProp(ppv) })
        )
        return checkedPpvs
    }
    /**-------------------------------对外接口----------------------------**/
    fun fetchByPath(req: JsonObject, path: String): LiveData<Result<ResponseBody?>> {
        // 网络请求成功接口
        return networkOnlyLiveData {
            // The JSON body and path go to requestForAndroidInspectionApp, and the response body
            // comes back as is, without decryption.
            requestForAndroidInspectionApp(path, req)
        }
    }

    /**
     * Hands the multipart photo parts and the report number on; the result carries a list of
     * Image.
     */
    fun uploadReportPhotos(
            photos: List<MultipartBody.Part>,
            reportNo: String
    ): LiveData<Result<List<Image>>> {
        // 网络请求成功接口
        return networkOnlyLiveData {
            // The package prefix is needed because an unqualified call with these arguments would
            // resolve to this member and call itself.
            app.inspection.data.uploadReportPhotos(photos, reportNo)
        }
    }

    /**
     * The result type is Any?, so callers learn only whether the call succeeded, plus whatever
     * untyped payload comes back.
     */
    fun getReportItemStatus(itemNo: String, reportNo: String): LiveData<Result<Any?>> {
        // 网络请求成功接口
        return networkOnlyLiveData {
            // Like the calls below, this runs a one-shot coroutine object whose execute result
            // fills the LiveData.
            BindItemNoCoroutine(itemNo, reportNo).execute()
        }
    }

    /**
     * Sends the app inspection request; the result comes back as JdxConvertPropertyResp.
     */
    fun submitAppInspection(req: AppInspectionReq): LiveData<Result<JdxConvertPropertyResp>> {
        // 网络请求成功接口
        return networkOnlyLiveData {
            ConvertJdxBoxCoroutine(req).execute()
        }
    }

    fun getRecycleP7(reportNo: String): LiveData<Result<RecycleP7RespModel?>> {
        // 网络请求成功接口
        return networkOnlyLiveData {
            // Only the report number is sent; the result payload may be null.
            FetchRecycleP7PriceCoroutine(reportNo).execute()
        }
    }

    /**
     * The list is wrapped in BaseModel, so callers unwrap it themselves.
     */
    fun getHistoryInspections(
            req: HistoryInspectionReq
    ): LiveData<Result<BaseModel<List<NewestInspectionRespModel>>>> {
        // 网络请求成功接口
        return networkOnlyLiveData {
            InspectionReportListCoroutine(req).execute()
        }
    }

    fun getRecycleFormDetail(orderNo: String): LiveData<Result<ReportDetailModelV2?>> {
        // 网络请求成功接口
        return networkOnlyLiveData {
            // The first lambda makes the call, and the second turns the raw string into the
            // ReportDetailModelV2? that fills the Result.
            getHandledResult({
                NetClient.createService(InspectionApi::class.java).getKaOrderDetail(orderNo)
            }) { respStr: String? ->
                // log
                Log.d("QaRepository", " QaRepository respStr = ${respStr?.length}")

                // A null respStr makes !! throw, and the catch turns that into a null response
                // too, just like a bad cipher text.
                val response = try {
                    val decoded = AesCipher.decrypt(respStr!!)
                    Gson().fromJson(decoded, RecycleFormDetailResp::class.java)
                } catch (e: Exception) {
                    // log
                    Log.d("QaRepository", " QaRepository e = ${e.printStackTrace()}")
                    null
                }

                // Even with a null response the form info is still built, with STATUS_NONE and
                // empty strings. Because res and respStr are both null then, buildReportDetail
                // returns null and the form info is discarded.
                buildReportDetail(
                        packageNum = response?.expressNo,
                        cancelOrderReason = response?.cancelOrderReason,
                        customerAuthInfoVO = response?.customerAuthInfo,
                        recycleInfo = RecycleFormInfoModel(
                                shopNo = response?.shopNo,
                                recycleStatus = response?.status
                                        ?: OrderStatus.STATUS_NONE.status,
                                recycleOrderNo = response?.orderNo ?: "",
                                recycleMerchantName = response?.merchantName ?: "",
                                phone = response?.phone ?: "",
                                recyclePhone = response?.recyclerPhone ?: "",
                                channelName = response?.channelName ?: "",
                                changePrice = response?.changePrice,
                                dateTime = DateUtils.formatMillis(
                                        response?.time ?: 0L,
                                        "yyyy.MM.dd HH:mm:ss"
                                ),
                                priceReasonLabels = response?.priceReasonLabels,
                                shopEmployeePhone = response?.shopEmployeePhone,
                                shopEmployeeName = response?.shopEmployeeName,
                                shopName = response?.shopName,
                                transitionLogs = response?.transitionLogs
                        ),
                        address = response?.address,
                        res = response?.reportDetail
                )
            }
        }
    }

    /**
     * Query parameters go straight to the service, and the encrypted body is decoded by
     * buildReportDetail with no order context.
     */
    fun getReportDetail(params: HashMap<String, Any>): LiveData<Result<ReportDetailModelV2?>> {
        // 网络请求成功接口
        return networkOnlyLiveData {
            getHandledResult({
                NetClient.createService(InspectionApi::class.java).getReportDetail(params)
            }) { respStr: String? ->
                buildReportDetail(
                        respStr = respStr
                )
            }
        }
    }

    /**
     * Asks for a report by IMEI or SN and decodes it the same way as getReportDetail.
     */
    fun getReportDetailByImeiBrand(req: ImeiSnReportReq): LiveData<Result<ReportDetailModelV2?>> {
        // 网络请求成功接口 通过IMEI SN
        return networkOnlyLiveData {
            getHandledResult({
                NetClient.createService(InspectionApi::class.java).createOcrReport(req)
            }) { respStr: String? ->
                buildReportDetail(
                        respStr = respStr
                )
            }
        }
    }

    /**
     * Asks for a report built from the productId template, decoded the same way.
     */
    fun getReportDetailByProductId(productId: Int): LiveData<Result<ReportDetailModelV2?>> {
        // 网络请求成功接口 通过品类productId
        return networkOnlyLiveData {
            getHandledResult({
                NetClient.createService(InspectionApi::class.java).getDefaultReportTemplate(productId)
            }) { respStr: String? ->
                buildReportDetail(
                        respStr = respStr
                )
            }
        }
    }

    /**
     * The body goes to parseReportShare, so the result has top and foot models and no order or
     * editable sections.
     */
    fun getReportShare(params: HashMap<String, Any>): LiveData<Result<ReportDetailModelV2?>> {
        // 网络请求成功接口 分享报告信息
        return networkOnlyLiveData {
            getHandledResult({
                NetClient.createService(InspectionApi::class.java).getReportShareDetail(params)
            }) { respStr: String? ->
                parseReportShare(
                        respStr = respStr
                )
            }
        }
    }

    /**
     * Pushes USB device info and reads the encrypted report that comes back through
     * buildReportDetail.
     */
    fun pushAndroidHardwareInfos(infos: AndroidUsbDeviceInfo): LiveData<Result<ReportDetailModelV2?>> {
        // 网络请求成功接口  安卓USB硬件检测提交数据
        return networkOnlyLiveData {
            getHandledResult({
                NetClient.createService(InspectionApi::class.java).pushAndroidDeviceInfo(infos)
            }) { respStr: String? ->
                buildReportDetail(
                        respStr = respStr
                )
            }
        }
    }

    fun checkDeviceResult(req: JsonObject): LiveData<Result<Boolean>> {
        // SN比对结果
        return networkOnlyLiveData {
            // Sends the JSON request and returns only a Boolean outcome.
            PushIosAggregateLogCoroutine(req).execute()
        }
    }

    fun getCrashLog(req: JsonObject): LiveData<Result<IosCrashLogResp>> {
        // 网络请求成功接口  查询crash次数
        return networkOnlyLiveData {
            // Sends the JSON request and returns the crash-log response typed as IosCrashLogResp.
            PushIosCrashLogCoroutine(req).execute()
        }
    }

    /**
     * Decoded like the Android push, so the same section-building rules apply.
     */
    fun pushIphoneDeviceInfo(req: IphoneDeviceInfoPushReq): LiveData<Result<ReportDetailModelV2?>> {
        // 网络请求成功接口  推送黑匣子以及电池数据
        return networkOnlyLiveData {
            getHandledResult({
                NetClient.createService(InspectionApi::class.java).pushIosDeviceInfo(req)
            }) { respStr: String? ->
                buildReportDetail(
                        respStr = respStr
                )
            }
        }
    }

    fun addRemark(req: AddRemarkReq): LiveData<Result<Boolean>> {
        return networkOnlyLiveData {
            // Sends the remark request and returns a Boolean outcome.
            pushRecycleRemark(req)
        }
    }

    fun queryReportDevice(req: ReportDeviceQueryReq): LiveData<Result<List<ReportHardwareModel>>> {
        // 网络请求成功接口  查询收费硬件
        return networkOnlyLiveData {
            // A null response maps to an empty list, so callers never get a null list inside a
            // success Result.
            getHandledResult({
                NetClient.createService(InspectionApi::class.java).queryReportDevices(req)
            }) { response ->
                (response ?: emptyList()).map {
                    // Unlike buildReportDetail, the tip flag has no SysCrash case and no battery
                    // info is set, but responseAction is carried over.
                    ReportHardwareModel(
                            it.title,
                            if (it.content.isBlank()) "查询" else it.content,
                            if (it.state == 1) R.color.commonColorRed else R.color.textColor1,
                            !it.tip.isNullOrBlank(),
                            key = it.key,
                            state = when {
                                // The state rule is the same as in the detail view: a positive
                                // delay means querying, and blank content or a positive queryStyle
                                // means re-query.
                                it.delaySeconds > 0 -> ReportHardwareModel.ReportHardwareState.STATE_QUERYING.state
                                it.content.isNotBlank() && it.queryStyle <= 0 -> ReportHardwareModel.ReportHardwareState.STATE_QUERIED.state
                                else -> ReportHardwareModel.ReportHardwareState.STATE_RE_QUERY.state
                            },
                            cost = it.cost,
                            checkStyle = it.queryStyle,
                            responseAction = it.responseAction,
                            sort = it.sort
                    )
                }
            }
        }
    }

    fun getRelevantReportNo(req: RelevantReportReq): LiveData<Result<String>> {
        // 网络请求成功接口  获取估价回忆或者创建的reportNo
        return networkOnlyLiveData {
            // Returns the report number string produced by relevantReport.
            relevantReport(req)
        }
    }

    fun queryReportPrice(req: ReportPriceQueryReqV3): LiveData<Result<ReportPriceQueryRespModel?>> {
        // 网络请求成功接口  查询报告价格和评分
        return networkOnlyLiveData {
            // Returns price and score, possibly null, from reportPiceQueryV3.
            reportPiceQueryV3(req)
        }
    }

    // create instance
    companion object : SafeLazy<QaRepository>(::QaRepository)
}
