/*
 * Holds the report data models that are passed between Android components through a Parcel:
 * ReportApiModel wraps an optional local report and an optional remote report, each with its own
 * nested item, error and resource models. Every hand-written Parcelable writes its fields in a
 * fixed order, and its CREATOR reads them back positionally in that same order, so a field added,
 * removed or reordered on one side must be changed on the other. Nullable numbers go out as a 1/0
 * presence int followed by the value, lists as a count followed by each element's own
 * writeToParcel, and nested models inline without a class name. The price and cancel-reason
 * classes at the end are plain data holders; the two marked @Parcelize get generated parceling
 * instead.
 */
package com.qualador.jdx.jdx_common.resp

import android.os.Parcel
import android.os.Parcelable
import com.qualador.jdx.jdx_common.req.InspectionPutStockModel
import kotlinx.android.parcel.Parcelize
import java.math.BigDecimal

/**
 * Either half may be null, so a parcel can carry a local report, a remote report, both or neither;
 * each half is preceded by its own presence int.
 */
data class ReportApiModel(
    val localReportApiModel: LocalReportApiModel? = null,
    val remoteReportApiModel: RemoteReportApiModel? = null
)  : Parcelable {
    /**
     * Writes the local half first and the remote half second, each as a 1 plus its inline fields
     * or a lone 0. With both halves null the parcel holds just two ints, 0 and 0, and
     * createFromParcel rebuilds an instance with both fields null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (localReportApiModel != null) {
            parcel.writeInt(1)
            // The nested model appends its fields directly rather than through writeParcelable, so
            // no class name is stored; the reader must call LocalReportApiModel.createFromParcel
            // at exactly this position.
            localReportApiModel.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (remoteReportApiModel != null) {
            parcel.writeInt(1)
            remoteReportApiModel.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because Android looks up a static field of that name to
     * rebuild the object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ReportApiModel> {
        override fun createFromParcel(parcel: Parcel): ReportApiModel {
            // Kotlin evaluates constructor arguments left to right, so the first flag and the
            // whole local body are consumed before the second flag is read; swapping the two
            // arguments would read the remote flag from inside the local data.
            return ReportApiModel(
                if (parcel.readInt() != 0) LocalReportApiModel.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) RemoteReportApiModel.createFromParcel(parcel) else null
            )
        }

        /**
         * Used by the framework when it needs a typed array of this class; the slots start out
         * null.
         */
        override fun newArray(size: Int): Array<ReportApiModel?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * 商品质检报告
     * @property brandId Int
     * @property brandName String
     * @property categoryId Int
     * @property categoryName String
     * @property createTime String
     * @property imeis List<String>?
     * @property levelId Int?
     * @property levelName String?
     * @property mainTitle String?
     * @property productId Int?
     * @property productName String?
     * @property reportNo String?
     * @property skuId Int?
     * @property skuName String?
     * @property viceTitle String?
     * @property inspectionAppDetailApiModelList **APP配件质检项**
     * @property hardwareDetailFormatApiModel **IOS硬检结果信息**
     * @property functionDetailApiModelList **功能测试检测项列表**
     * @property inspectionReportNo String?
     * @property itemCode String?
     * @property lastInspectionDt Long
     * @property sn String?
     * @property errorDes String?
     * @property errorList ArrayList<Error>**无损检测错误信息列表**
     * @property id Int
     */
    data class LocalReportApiModel(
        val brandId: Int = 0,
        val brandName: String = "",
        val categoryId: Int = 0,
        val categoryName: String = "",
        val createTime: String = "",
        val errorDes: String? = null,
        val errorList: ArrayList<Error> = ArrayList(),
        val functionDetailApiModelList: List<InspectionPutStockModel.FunctionDetailApiModel> = listOf(),
        val hardwareDetailFormatApiModel: HardWareDetailFormatApiModel = HardWareDetailFormatApiModel(),
        val inspectionAppDetailApiModelList: ArrayList<InspectionAppDetailApiModelList> = ArrayList(),
        val id: Int = 0,
        val imeis: List<String>? = null,
        val sn: String? = null,
        val inspectionReportNo: String? = null,
        val itemCode: String? = null,
        val levelId: Int? = null,
        val levelName: String? = null,
        val productId: Int? = null,
        val productName: String? = null,
        val reportNo: String? = null,
        val skuId: Int? = null,
        val skuName: String? = null,
        val mainTitle: String? = null,
        val viceTitle: String? = null,
        val inventoryApiModel: InventoryApiModel? = null,
        val boxVersion: String? = null,
        val deviceId: String? = null,
        val lastInspectionDt: Long = 0L,
        val pricePlatformReference: BigDecimal? = null,

        ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes all twenty-nine fields in declaration order, which is also the order of the
         * constructor arguments in CREATOR.createFromParcel; that shared order is the only thing
         * that tells the reader where each field starts.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.apply {
                writeInt(brandId)
                writeString(brandName)
                writeInt(categoryId)
                writeString(categoryName)
                writeString(createTime)
                writeString(errorDes)
                // Lists are written as a size int followed by each element inline; an empty list
                // writes just 0, and the reader's loop then adds nothing.
                writeInt(errorList.size)
                errorList.forEach {
                    it.writeToParcel(this, 0)
                }
                writeInt(functionDetailApiModelList.size)
                functionDetailApiModelList.forEach {
                    it.writeToParcel(this, 0)
                }
                // This nested model is non-null by declaration, so it is written with no presence
                // flag and the reader calls HardWareDetailFormatApiModel.createFromParcel
                // unconditionally at this point.
                hardwareDetailFormatApiModel.writeToParcel(this, 0)
                writeInt(inspectionAppDetailApiModelList.size)
                inspectionAppDetailApiModelList.forEach {
                    it.writeToParcel(this, 0)
                }
                writeInt(id)
                // writeStringList keeps null distinct from empty: null is written as a length of
                // -1, which createStringArrayList turns back into null, while an empty list comes
                // back as an empty list.
                writeStringList(imeis)
                writeString(sn)
                writeString(inspectionReportNo)
                writeString(itemCode)
                // Presence-flag pattern for a nullable Int: for levelId = 3 the parcel gets 1 then
                // 3, for null only 0. The reader's readInt() != 0 test decides whether a second
                // int follows, so the flag must never be dropped while the value is kept.
                if (levelId != null) {
                    writeInt(1)
                    writeInt(levelId)
                } else {
                    writeInt(0)
                }
                writeString(levelName)
                if (productId != null) {
                    writeInt(1)
                    writeInt(productId)
                } else {
                    writeInt(0)
                }
                writeString(productName)
                writeString(reportNo)
                if (skuId != null) {
                    writeInt(1)
                    writeInt(skuId)
                } else {
                    writeInt(0)
                }
                writeString(skuName)
                writeString(mainTitle)
                writeString(viceTitle)
                // The flag is written before writeParcelable, and the reader checks it before
                // calling readParcelable, so both steps must be kept together.
                if (inventoryApiModel != null) {
                    writeInt(1)
                    // Unlike the other nested models, this one goes through writeParcelable, which
                    // stores its class name along with its fields; that is why the reader passes a
                    // class loader to readParcelable.
                    writeParcelable(inventoryApiModel, 0)
                } else {
                    writeInt(0)
                }
                writeString(boxVersion)
                writeString(deviceId)
                writeLong(lastInspectionDt)
                // BigDecimal is Serializable, so it travels through Java serialization; a null
                // value is written as null and readSerializable returns null, which the cast to
                // BigDecimal? accepts.
                writeSerializable(pricePlatformReference)
            }
        }

        companion object CREATOR : Parcelable.Creator<LocalReportApiModel> {
            override fun createFromParcel(parcel: Parcel): LocalReportApiModel {
               // Every read below is a positional constructor argument, grouped to mirror
               // writeToParcel: five leading scalars plus errorDes, then three counted lists with
               // the hardware model between the second and third, then the remaining scalars and
               // flagged values.
               return parcel.run {
                   LocalReportApiModel(
                       readInt(), readString(), readInt(), readString(), readString(), readString(),
                       readInt().let { count ->
                           ArrayList<Error>(count).apply {
                               // Reads exactly count Error entries, each consuming one int and one
                               // string; the list is created with count as its capacity.
                               for (i in 0 until count) {
                                   add(Error.createFromParcel(parcel))
                               }
                           }
                       },
                       readInt().let { count ->
                           ArrayList<InspectionPutStockModel.FunctionDetailApiModel>(count)
                               .apply {
                                   for (i in 0 until count) {
                                       // Delegates to the CREATOR of
                                       // InspectionPutStockModel.FunctionDetailApiModel, whose
                                       // read order must match the writeToParcel called on each
                                       // element in LocalReportApiModel.writeToParcel.
                                       add(InspectionPutStockModel.FunctionDetailApiModel.CREATOR.createFromParcel(parcel))
                                   }
                               }
                       },
                       HardWareDetailFormatApiModel.createFromParcel(parcel),
                       readInt().let { count ->
                           ArrayList<InspectionAppDetailApiModelList>(count).apply {
                               // Each entry consumes a string, a presence flag with an optional
                               // int, and two more strings, matching
                               // InspectionAppDetailApiModelList.writeToParcel.
                               for (i in 0 until count) {
                                   add(InspectionAppDetailApiModelList.createFromParcel(parcel))
                               }
                           }
                       },
                       readInt(),
                       createStringArrayList(),
                       readString(),
                       readString(),
                       readString(),
                       if (readInt() != 0) readInt() else null,
                       readString(),
                       if (readInt() != 0) readInt() else null,
                       readString(),
                       readString(),
                       if (readInt() != 0) readInt() else null,
                       readString(),
                       readString(),
                       readString(),
                       if (readInt() != 0) readParcelable<InventoryApiModel>(InventoryApiModel::class.java.classLoader) else null,
                       readString(),
                       readString(),
                       readLong(),
                       readSerializable() as BigDecimal?
                   )
               }
            }

            override fun newArray(size: Int): Array<LocalReportApiModel?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Wire layout is errorId as an int followed by errorName as a string.
         */
        data class Error(
            val errorId: Int = 0,
            val errorName: String = ""
        ) : Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(errorId)
                parcel.writeString(errorName)
            }

            companion object CREATOR : Parcelable.Creator<Error> {
                /**
                 * Reads the int before the string, matching writeToParcel; reversing either side
                 * would mix up the two fields.
                 */
                override fun createFromParcel(parcel: Parcel): Error {
                    return Error(
                        parcel.readInt(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<Error?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * IOS硬检项基本信息
         * @property areaString String?
         * @property batteryLife String?
         * @property breakState Int? **恢复出厂设置标志位**
         * @property errorDes String? **硬检检测错误信息描述**
         * @property iosVersion String? **ios系统版本号**
         * @property itemList List<Item> **检测项列表**
         * @property produceDate String? **生产日期**
         * @property quinary Int?
         * @property rechargeNumber String? **充电循环次数**
         * @property saleAreaString String? **销售地区**
         * @property saleTypeString String? **销售类型**
         * @property sequence Int?
         * @property iclound Int? **icloud解锁状态**
         * @property machineNo String? **序列号**
         * @property imei String? **imei信息**
         * @property wifiModuleString String? **wifi模块序列号**
         * @property insureDate String?
         */
        data class HardWareDetailFormatApiModel(
            val areaString: String? = null,
            val batteryLife: String? = null,
            val breakState: Int? = null,
            val errorDes: String? = null,
            val iclound: Int? = null,
            val imei: String? = null,
            val iosVersion: String? = null,
            val itemList: List<Item> = listOf(),
            val produceDate: String? = null,
            val quinary: Int? = null,
            val rechargeNumber: String? = null,
            val saleAreaString: String? = null,
            val saleTypeString: String? = null,
            val sequence: Int? = null,
            val machineNo: String? = null,
            val wifiModuleString: String? = null,
            val insureDate: String? = null
        ) : Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            /**
             * Writes seventeen fields in declaration order; the four nullable Ints (breakState,
             * iclound, quinary, sequence) each get a presence flag, while every nullable String
             * goes through writeString with no flag.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.apply {
                    writeString(areaString)
                    writeString(batteryLife)
                    if (breakState != null) {
                        writeInt(1)
                        writeInt(breakState)
                    } else {
                        writeInt(0)
                    }
                    writeString(errorDes)
                    if (iclound != null) {
                        writeInt(1)
                        writeInt(iclound)
                    } else {
                        writeInt(0)
                    }
                    writeString(imei)
                    writeString(iosVersion)
                    // itemList is written as its size followed by each Item's five fields inline.
                    writeInt(itemList.size)
                    itemList.forEach {
                        it.writeToParcel(this, 0)
                    }
                    writeString(produceDate)
                    if (quinary != null) {
                        writeInt(1)
                        writeInt(quinary)
                    } else {
                        writeInt(0)
                    }
                    writeString(rechargeNumber)
                    writeString(saleAreaString)
                    writeString(saleTypeString)
                    if (sequence != null) {
                        writeInt(1)
                        writeInt(sequence)
                    } else {
                        writeInt(0)
                    }
                    writeString(machineNo)
                    writeString(wifiModuleString)
                    writeString(insureDate)
                }
            }

            companion object CREATOR : Parcelable.Creator<HardWareDetailFormatApiModel> {
                override fun createFromParcel(parcel: Parcel): HardWareDetailFormatApiModel {
                   // Argument order matches writeToParcel: two strings, flag for breakState,
                   // errorDes, flag for iclound, imei, iosVersion, the counted item list,
                   // produceDate, flag for quinary, three strings, flag for sequence, then three
                   // final strings.
                   return parcel.run {
                       HardWareDetailFormatApiModel(
                           readString(),
                           readString(),
                           if (readInt() != 0) readInt() else null,
                           readString(),
                           if (readInt() != 0) readInt() else null,
                           readString(),
                           readString(),
                           readInt().let { count ->
                               ArrayList<Item>(count).apply {
                                   // Reads count items, each consuming four strings and one int.
                                   for (i in 0 until count) {
                                       add(Item.createFromParcel(parcel))
                                   }
                               }
                           },
                           readString(),
                           if (readInt() != 0) readInt() else null,
                           readString(),
                           readString(),
                           readString(),
                           if (readInt() != 0) readInt() else null,
                           readString(),
                           readString(),
                           readString(),
                       )
                   }
                }

                override fun newArray(size: Int): Array<HardWareDetailFormatApiModel?> {
                    return arrayOfNulls(size)
                }
            }
            /**
             * isNormal defaults to true, so an Item built without arguments counts as normal.
             */
            data class Item(
                val actualValue: String? = null,
                val isNormal: Boolean = true,
                val name: String? = null,
                val readValue: String? = null,
                val errorName: String? = null
            ) : Parcelable {
                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.apply {
                        writeString(actualValue)
                        // The Boolean is stored as an int, 1 for true and 0 for false; the reader
                        // treats any nonzero value as true.
                        writeInt(if (isNormal)  1 else 0)
                        writeString(name)
                        writeString(readValue)
                        writeString(errorName)
                    }
                }

                companion object CREATOR : Parcelable.Creator<Item> {
                    override fun createFromParcel(parcel: Parcel): Item {
                        // Reads actualValue, the isNormal int, then name, readValue and errorName,
                        // in that order.
                        return Item(
                            parcel.readString(), parcel.readInt() != 0,parcel.readString(), parcel.readString(),
                            parcel.readString(), )
                    }

                    override fun newArray(size: Int): Array<Item?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }


        /**
         * App质检信息
         * @property createTime String? **检验日期**
         * @property errorState Int?
         * @property name String? **质检项名称**
         * @property reportNo String? **质检报告号**
         */
        data class InspectionAppDetailApiModelList(
            val createTime: String? = null,
            val errorState: Int? = null,
            val name: String? = null,
            val reportNo: String? = null
        ) : Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            /**
             * Wire layout is createTime, a presence flag with optional errorState, name, then
             * reportNo.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.apply {
                    writeString(createTime)
                    // When errorState is 0 the parcel gets 1 then 0, so a stored zero still comes
                    // back as 0 rather than null.
                    if (errorState != null) {
                        writeInt(1)
                        writeInt(errorState)
                    } else {
                        writeInt(0)
                    }
                    writeString(name)
                    writeString(reportNo)
                }
            }

            companion object CREATOR : Parcelable.Creator<InspectionAppDetailApiModelList> {
                override fun createFromParcel(parcel: Parcel): InspectionAppDetailApiModelList {
                    // The flag test comes between the first and third string reads, matching the
                    // position of errorState in writeToParcel.
                    return InspectionAppDetailApiModelList(
                        parcel.readString(),
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<InspectionAppDetailApiModelList?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * 大件报告API
     * @property businessChannel Int
     * @property businessNo String
     * @property inspectionServiceId Int?
     * @property reportNo String?
     * @property productNo String?
     * @property skuName String?
     * @property brandId Int
     * @property brandName String
     * @property imei List<String>?
     * @property resources List<Resource>
     * @property mainTitle String?
     * @property viceTitle String?
     * @property imeiMissReason String?
     * @property lastInspectionDt Long?
     * @property lastInspectorRemark String?
     * @property levelId Int?
     * @property levelName String?
     * @property productId Int?
     * @property productName String?
     * @property remark String? **备注**
     * @property skuId Int
     * @property sn String?
     * @property warrantyEndDt Long
     *
     * **机器属性信息**
     *
     * @property items List<Item>
     *    **检测项编码**
     * @property itemCode String?
     *
     */
    data class RemoteReportApiModel(
        val brandId: Int = 0,
        val brandName: String = "",
        val businessChannel: Int = 0,
        val businessNo: String = "",
        val categoryId: Int = 0,
        val categoryName: String = "",
        val imei: List<String>? = null,
        val imeiMissReason: String? = null,
        val inspectionServiceId: Int? = null,
        /**
         *    检测项编码
         */
        val itemCode: String? = null,
        val items: List<Item> = listOf(),
        val lastInspectionDt: Long? = null,
        val lastInspectorRemark: String? = null,
        val levelId: Int? = null,
        val levelName: String? = null,
        val productId: Int? = null,
        val productName: String? = null,
        val productNo: String? = null,
        /**
         * 备注
         */
        val remark: String? = null,
        val reportNo: String? = null,
        val resources: List<Resource> = listOf(),
        val singleImei: String? = null,
        val skuId: Int = 0,
        val skuName: String? = null,
        val mainTitle: String? = null,
        val viceTitle: String? = null,
        val sn: String? = null,
        val warrantyEndDt: Long = 0L
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes twenty-eight fields in declaration order, matching the constructor argument order
         * used by CREATOR.createFromParcel.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.apply {
                writeInt(brandId)
                writeString(brandName)
                writeInt(businessChannel)
                writeString(businessNo)
                writeInt(categoryId)
                writeString(categoryName)
                // A null imei list is written as -1 and comes back as null from
                // createStringArrayList, so the nullable type round-trips.
                writeStringList(imei)
                writeString(imeiMissReason)
                if (inspectionServiceId != null) {
                    writeInt(1)
                    writeInt(inspectionServiceId)
                } else {
                    writeInt(0)
                }
                writeString(itemCode)
                writeInt(items.size)
                items.forEach {
                    it.writeToParcel(this, 0)
                }
                // The nullable Long uses the same flag scheme as the nullable Ints, but the value
                // is a long: for 1700 the parcel gets the int 1 then the long 1700, for null only
                // the int 0.
                if (lastInspectionDt != null) {
                    writeInt(1)
                    writeLong(lastInspectionDt)
                } else {
                    writeInt(0)
                }
                writeString(lastInspectorRemark)
                if (levelId != null) {
                    writeInt(1)
                    writeInt(levelId)
                } else {
                    writeInt(0)
                }
                writeString(levelName)
                if (productId != null) {
                    writeInt(1)
                    writeInt(productId)
                } else {
                    writeInt(0)
                }
                writeString(productName)
                writeString(productNo)
                writeString(remark)
                writeString(reportNo)
                // resources here is a list of the Resource class nested directly in
                // RemoteReportApiModel; each element writes a string, an int and a string.
                writeInt(resources.size)
                resources.forEach {
                    it.writeToParcel(this, 0)
                }
                writeString(singleImei)
                // skuId is non-nullable here, unlike in LocalReportApiModel, so it is written as a
                // plain int with no presence flag.
                writeInt(skuId)
                writeString(skuName)
                writeString(mainTitle)
                writeString(viceTitle)
                writeString(sn)
                // warrantyEndDt is a non-null Long and is written last without a flag; the reader
                // ends with a matching readLong.
                writeLong(warrantyEndDt)
            }
        }

        companion object CREATOR : Parcelable.Creator<RemoteReportApiModel> {
            override fun createFromParcel(parcel: Parcel): RemoteReportApiModel {
               // Several reads share a line, but the order is still one argument per field: six
               // leading scalars, the imei list, imeiMissReason, the flagged inspectionServiceId
               // and itemCode, the items list, then flagged and plain fields down to
               // warrantyEndDt.
               return parcel.run {
                   RemoteReportApiModel(
                       readInt(), readString(), readInt(), readString(), readInt(), readString(),
                       createStringArrayList(), readString(),
                       if (readInt() != 0) readInt() else null, readString(),
                       readInt().let { count ->
                           ArrayList<Item>(count).apply {
                               // Each Item consumes two boolean ints, its property strings and
                               // ints, then its own counted resource list.
                               for (i in 0 until count) {
                                   add(Item.createFromParcel(parcel))
                               }
                           }
                       },
                       if (readInt() != 0) readLong() else null, readString(),
                       if (readInt() != 0) readInt() else null, readString(),
                       if (readInt() != 0) readInt() else null, readString(), readString(),
                       readString(),
                       readString(),
                       readInt().let { count ->
                           ArrayList<Resource>(count).apply {
                               // Each Resource consumes description, resourceType and resourceUrl
                               // in that order.
                               for (i in 0 until count) {
                                   add(Resource.createFromParcel(parcel))
                               }
                           }
                       },
                       readString(), readInt(), readString(), readString(), readString(),
                       readString(), readLong()
                   )
               }
            }

            override fun newArray(size: Int): Array<RemoteReportApiModel?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * 机器属性信息
         * @property isPreferredValue Boolean
         * @property isSkuProperty Boolean
         * @property propertyName String
         * @property propertyNameId Int
         * @property propertyNameOrder Int
         * @property propertyType Int
         * @property propertyTypeName String
         * @property propertyValueId Int
         * @property propertyValueName String
         * @property remark String **检测项描述**
         * @property resources List<Resource>
         */
        data class Item(
            val isPreferredValue: Boolean = false,
            val isSkuProperty: Boolean = false,
            val propertyName: String = "",
            val propertyNameId: Int = 0,
            val propertyNameOrder: Int = 0,
            val propertyType: Int = 0,
            val propertyTypeName: String = "",
            val propertyValueId: Int = 0,
            val propertyValueName: String = "",
            val remark: String = "",
            val resources: List<Resource> = listOf()
        ) : Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            /**
             * Writes the two Booleans as 1/0 ints, then the property fields, then the nested
             * resource list as a count followed by each element.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.apply {
                    // isPreferredValue must stay before isSkuProperty on both sides, because the
                    // reader distinguishes them only by position.
                    writeInt(if (isPreferredValue) 1 else 0)
                    writeInt(if (isSkuProperty) 1 else 0)
                    writeString(propertyName)
                    writeInt(propertyNameId)
                    writeInt(propertyNameOrder)
                    writeInt(propertyType)
                    writeString(propertyTypeName)
                    writeInt(propertyValueId)
                    writeString(propertyValueName)
                    writeString(remark)
                    // These resources use the Resource class nested in Item, which has the same
                    // three-field wire layout as the outer Resource.
                    writeInt(resources.size)
                    resources.forEach {
                        it.writeToParcel(this, 0)
                    }
                }
            }

            companion object CREATOR : Parcelable.Creator<Item> {
                override fun createFromParcel(parcel: Parcel): Item {
                   return parcel.run {
                       // Reads two booleans, a string, three ints, a string, an int, two strings,
                       // then the counted resource list, matching the eleven fields of
                       // writeToParcel.
                       Item(
                           readInt() != 0, readInt() != 0,
                           readString(), readInt(), readInt(), readInt(), readString(), readInt(), readString(),
                           readString(), readInt().let { count ->
                               ArrayList<Resource>(count).apply {
                                   for (i in 0 until count) {
                                       add(Resource.createFromParcel(parcel))
                                   }
                               }
                           }
                       )
                   }

                }

                override fun newArray(size: Int): Array<Item?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * 图片资源
             * @property description String
             * @property resourceType Int
             * @property resourceUrl String
             */
            data class Resource(
                val description: String = "",
                val resourceType: Int = 0,
                val resourceUrl: String = ""
            ) : Parcelable {
                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * Wire layout is description string, resourceType int, resourceUrl string.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.apply {
                        writeString(description)
                        writeInt(resourceType)
                        writeString(resourceUrl)
                    }
                }

                companion object CREATOR : Parcelable.Creator<Resource> {
                    /**
                     * Reads the fields in the same order writeToParcel writes them.
                     */
                    override fun createFromParcel(parcel: Parcel): Resource {
                        return Resource(
                            parcel.readString(),
                            parcel.readInt(),
                            parcel.readString()
                        )
                    }

                    override fun newArray(size: Int): Array<Resource?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        /**
         * @property description String
         * @property resourceType Int
         * @property resourceUrl String
         */
        data class Resource(
            val description: String = "",
            val resourceType: Int = 0,
            val resourceUrl: String = ""
        ) : Parcelable {

            /**
             * Wire layout matches Item.Resource: string, int, string.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.apply {
                    writeString(description)
                    writeInt(resourceType)
                    writeString(resourceUrl)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Resource> {
                /**
                 * Reads description, resourceType and resourceUrl back in write order.
                 */
                override fun createFromParcel(parcel: Parcel): Resource {
                    return Resource(
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<Resource?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     *
     * @property type Int?
     * @property createDt String?
     * @property id Int
     * @property name String
     * @property ownerId Int?
     * @property updateDt String?
     */
    data class RecycleOrderCancelReason(
        val createDt: String?,
        val id: Int = -1,
        val name: String = "",
        val ownerId: Int?,
        val type: Int?,
        val updateDt: String?
    )

    /**
     *
     * @property details List<RecycleOrderPriceDetailVO>
     * @property estimatePrice BigDecimal? 用户预估价格
     * @property price BigDecimal? 最终价格
     * @property quotePrice BigDecimal? 用户质检价;
     */
    data class RecycleOrderPriceVO(
        val details: List<RecycleOrderPriceDetailVO> = listOf(),
        val estimatePrice: BigDecimal? = BigDecimal(0),
        val price: BigDecimal? = BigDecimal(0),
        val quotePrice: BigDecimal? = BigDecimal(0),
        val quoteProfit: QuoteProfitVo? = null
    )

    /**
     * 回收单报价详情
     * @param amount 金额
     * @param createDt 创建时间
     * @param id 指定的id
     * @param labelName 标签名称
     */
    @Parcelize
    data class RecycleOrderPriceDetailVO(
        val amount: BigDecimal = BigDecimal(0),
        val createDt: String = "",
        val id: Int = 0,
        val labelName: String = ""
    ): Parcelable

    /**
     * @property profitPrice String?
     * @property recycleProfitRage String
     * @property type Int
     */
    @Parcelize
    data class QuoteProfitVo(
        val profitPrice: String? = "0",
        val recycleProfitRage: String = "",
        val type: Int = 0
    ): Parcelable

}
