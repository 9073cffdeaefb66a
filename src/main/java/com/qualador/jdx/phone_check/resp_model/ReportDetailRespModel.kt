/*
 * Holds the result of the report detail request as a tree of immutable data classes. Every
 * property has a default, so each type can be built with no arguments: lists start empty, prices
 * start at a zero BigDecimal, strings start empty and optional ids start null. The top-level
 * object links to its parts through functionProperties, skuProperties, hardwareModel, qualityModel
 * and inventoryState, and each of these nests its own value types. Only InventoryState is
 * Parcelable, through the @Parcelize annotation, so only that part can go into a Bundle or Intent.
 * inspectionSource defaults to 4, which is outside the 0 to 3 sources listed and marks that no
 * source was passed in.
 */
package com.qualador.jdx.phone_check.resp_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.math.BigDecimal

//0 诊断报告; 1 自定义质检报告; 2 商品详情; 3 创建寄卖;
typealias InspectionSource = Int


/**
 * 报告详情接口的返回对象
 */
data class ReportDetailRespModel(

        /**
         * 检测明细
         */
        val functionProperties: List<FunctionProperty> = emptyList(),

        /**
         * 检测型号详情
         */
        val hardwareModel: HardwareModel? = null,

        /**
         * IMEI
         */
        val imei: List<String>? = null,

        /**
         * SN码
         */
        val sn: String? = null,

        /**
         * 机器id
         */
        val productId: Int? = null,

        /**
         * 质检报告编号
         */
        val inspectionReportNo: String? = null,

        /**
         * 报告单号
         */
        val reportNo: String? = null,

        /**
         * 备注
         */
        val remark: String? = null,

        /**
         * 报价
         */
        val price: BigDecimal = BigDecimal(0),

        val isInspectionApp: Boolean = false,
        val qualityModel: QualityModel? = null,

        /**
         * SKU，如：黑色 128GB
         */
        val skuName: String = "",

        /**
         * 副标题
         */
        val viceTitle: String = "",

        /**
         * 机型属性（屏碎:无屏碎）
         */
        val skuProperties: List<SkuProperty> = emptyList(),

        /**
         * 建议回收价格
         */
        val suggestRecyclePrice: BigDecimal = BigDecimal(0),

        /**
         * 与占货库存状态
         */
        val inventoryState: InventoryState? = null,
        //0 诊断报告; 1 自定义质检报告; 2 商品详情; 3 创建寄卖;
        val inspectionSource: InspectionSource = 4 //4,不带入任何参数
) {
    /**
     * Describes one model attribute, such as screen condition, together with all its candidate
     * values. The chosen value is not stored as a single field here. Each value carries its own
     * Int isSelected flag, which defaults to 0, so readers must scan propertyValues to find the
     * selected entry.
     */
    data class SkuProperty(

            /**
             * 属性名称
             */
            val propertyName: String = "",

            /**
             * 属性编号
             */
            val propertyNameId: Int = 0,

            /**
             * 属性值
             */
            val propertyValues: List<PropertyValue> = emptyList()
    ) {
        /**
         * Unlike the FunctionProperty and QualityModel value types, isBasic defaults to 1 here. A
         * value built without that field therefore counts as high value only in this type.
         */
        data class PropertyValue(

                /**
                 * 属性值是否高价值
                 */
                val isBasic: Int = 1,

                /**
                 * 属性值是否选中
                 */
                val isSelected: Int = 0,

                /**
                 * 属性值编号
                 */
                val propertyValueId: Int = 0,

                /**
                 * 属性值名称
                 */
                val propertyValueName: String = ""
        )
    }

    /**
     * 机型信息
     */
    data class HardwareModel(
            /**
             * 手机区域 - 国行/港行/台行/日行/美版/欧版/其他
             */
            val areaString: String = "",
            /**
             * 拆修状态：0-无拆修，1-表面被拆，2-维修信息不匹配，3-涉嫌维修
             */
            val breakState: Int = 0,
            /**
             * 异常日志
             */
            val crashLogResponseModel: IosCrashLogResp? = null,
            /**
             * 发现错误
             */
            val errorDes: String = "",
            /**
             * iCloud状态：0-未开启，1-开启
             */
            val iclound: Int = 0,
            val imei: String = "",
            /**
             * 购买日期
             */
            val insureDate: String = "",
            /**
             * IOS系统版本
             */
            val iosVersion: String = "",
            /**
             * 机器编码
             */
            val machineNo: String = "",
            /**
             * [{无问题描述}]
             */
            val normalDes: String = "",
            /**
             * [{生产日期}]
             */
            val produceDate: String = "",
            val quinary: Int = 0,
            /**
             * 使用次数与电池寿命
             */
            val rechargeNumberAndBatteryLife: String = "",
            val batteryLife: String = "",
            /**
             * 充电次数
             */
            val rechargeNumber: String = "",
            /**
             * 品牌-系列-型号
             */
            val regularModel: String = "",
            /**
             * 检测明细-修复项目
             */
            val repairItems: List<ReportRepairModel> = emptyList(),
            /**
             * 销售区域和类型
             */
            val saleAreaAndType: String = "",
            /**
             * [{周期(使用天数/入窝耳开启天数)}]
             */
            val sequence: Int = 0,
            /**
             * [{WIFI模块是否切换}]
             */
            val wifiModule: String = "",
            val baseBandStatus: Int? = null
    )

    /**
     * Describes one detection detail line. Its shape matches SkuProperty, but its values use a
     * separate nested PropertyValue type, so the two kinds of lists cannot be mixed without
     * mapping.
     */
    data class FunctionProperty(

            /**
             * 属性名称
             */
            val propertyName: String = "",

            /**
             * 属性编号
             */
            val propertyNameId: Int = 0,
            val propertyValues: List<PropertyValue> = emptyList()
    ) {
        /**
         * propertyValueId is nullable here with a null default, where the sibling value types
         * default to 0, so callers must handle a missing id. isNormal is a real Boolean, while
         * isBasic and isSelected stay Int flags.
         */
        data class PropertyValue(

                /**
                 * 属性值是否高价值
                 */
                val isBasic: Int = 0,

                /**
                 * 属性值是否选中
                 */
                val isSelected: Int = 0,

                /**
                 * 属性值编号
                 */
                val propertyValueId: Int? = null,

                /**
                 * 属性值名称
                 */
                val propertyValueName: String = "",
                val isNormal: Boolean = false
        )
    }

    /**
     * Splits the quality check data into items, whose values are ItemValue, and properties, whose
     * values are PropertyValue. Both lists default to empty, so a report without quality data
     * still yields an empty model instead of null.
     */
    data class QualityModel(
            val items: List<Item> = emptyList(),
            val properties: List<Property> = emptyList()
    ) {
        /**
         * isHidden and itemGroup are plain Int fields that default to 0. No rule for reading them
         * is applied in this type, and the display code decides what they mean.
         */
        data class Item(
                val isHidden: Int = 0,
                val itemGroup: Int = 0,
                val itemId: Int = 0,
                val itemName: String = "",
                val itemValues: List<ItemValue> = emptyList()
        ) {
            /**
             * Has the same four fields as Property.PropertyValue, but it is a distinct type, so an
             * item value and a property value never compare equal even when all their fields
             * match.
             */
            data class ItemValue(
                    val isBasic: Int = 0,
                    val isSelected: Int = 0,
                    val itemValueId: Int = 0,
                    val itemValueName: String = ""
            )
        }

        /**
         * Mirrors SkuProperty field for field, but it is nested under QualityModel and uses its
         * own value type, so it is not interchangeable with SkuProperty.
         */
        data class Property(
                val propertyName: String = "",
                val propertyNameId: Int = 0,
                val propertyValues: List<PropertyValue> = emptyList()
        ) {
            /**
             * Here both isBasic and isSelected default to 0, and propertyValueId defaults to 0 as
             * a non-null Int.
             */
            data class PropertyValue(
                    val isBasic: Int = 0,
                    val isSelected: Int = 0,
                    val propertyValueId: Int = 0,
                    val propertyValueName: String = ""
            )
        }
    }

    /**
     * 与占货库存-用于报告详情页，保存与占货库存所需参考的数据。
     */
    @Parcelize
    data class InventoryState(
            //'寄卖业务的入库单号',
            val inventoryNo: String? = null,
            //'入库成本（寄卖价格）',
            val priceCost: BigDecimal? = null,
            //'其他成本',
            val priceCostOther: BigDecimal? = null,
            val saleModel: Int? = null,
            val source: Int? = null,
            val state: Int? = null
    ) : Parcelable
}
