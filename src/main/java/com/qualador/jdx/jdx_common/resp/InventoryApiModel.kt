package com.qualador.jdx.jdx_common.resp

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.math.BigDecimal

/**
 * <pre>
 * @desc    商品模型
</pre> *
 */
@Parcelize
data class InventoryApiModel(
   /**
    * 品类id
    */
   val categoryId: Int = 0,
   /**
    * 品类名称
    */
   val categoryName: String = "",
   /**
    * 货品来源商户id/name
    */
   val client: Client? = null,
   /**
    * 质检方id/name
    */
   val quality: Client? = null,
   /**
    * 供应商id/name
    */
   val supplier: Client? = null,
   /**
    * 品牌id
    */
   val brandId: Int = 0,
   /**
    * 品牌名称
    */
   val brandName: String = "",
   /**
    * 创建时间
    */
   val createDt: String = "",
   /**
    * 创建时间时间戳
    */
   val createTimestamp: Long = 0,
   /**
    * 主键id
    */
   val id: Int = 0,
   /**
    * IMEI
    */
   val imei: String? = null,
   /**
    * SN
    */
   val sn: String? = null,
   /**
    * 质检单号
    */
   val inspectionReportNo: String? = null,
   /**
    * 回收单号
    */
   val reportNo: String? = null,
   /**
    * 货品编号
    */
   val inventoryNo: String? = null,
   /**
    * 旧货品编号
    */
   val oldInventoryNo: String? = null,
   /**
    * 成本价格
    */
   val priceCost: BigDecimal? = null,
   /**
    * 其他成本
    */
   val priceCostOther: BigDecimal? = null,
   /**
    * 销售价格
    */
   val pricePlan: BigDecimal? = null,
   /**
    * 机型id
    */
   val productId: Int = 0,
   /**
    * 机型名称
    */
   val productName: String = "",
   /**
    * 成色id
    */
   val levelId: Int = 0,
   /**
    * 成色名称
    */
   val levelName: String = "",
   /**
    * 备注
    */
   val remark: String? = null,
   /**
    * 销售模式 0-按件计价 1-按成色计价
    */
   val saleModel: Int? = null,
   /**
    * 销售模式描述
    */
   val saleRemark: String = "",
   /**
    * 样品id
    */
   val skuId: Int = 0,
   /**
    * 商品名称
    */
   val skuName: String = "",
   /**
    * 主标题
    */
   val mainTitle: String = "",
   /**
    * 副标题
    */
   val viceTitle: String = "",
   /**
    * 状态 -1-初始化，10-待检测，15-待入库复检，20-待OCR，25-待劣化检测，30-待调价，40-待销售，50-已锁定， 60-已销售，70-待回收检测，90-资质入库，100-待返修，110-待复检，300-待返工 500-已质检
    */
   val state: Int = -1,
   /**
    * 来源 -1-初始化，10-客户，20-回收大厅，30-线下回收，40-后台清理，50-盘盈，60-返修，70-线下质检回收，80-B端回收，90-线上质检回收，100-售后回收，110-返工
    */
   val source: Int = -1,
   /**
    * 销售状态 interception-拦截、pending_order-待订、tovarify-待验货、payoff-待付尾款、check-待验机、sold-已售出、destruction-已销毁、lock-已锁定
    */
   val stateSale: String = "",
   /**
    * 更新时间
    */
   val updateDt: String = "",
   /**
    * 用户id
    */
   val userId: Int = 0,
   /**
    * 库龄期描述
    */
   val inventoryAgeDes: String? = null,
   /**
    * 库龄期
    */
   val inventoryAge: Int = 1,
   /**
    * 适售期
    */
   val saleAge: Int = 1,
   /**
    * 适售时间
    */
   val saleTimestamp: Long = 0,
   /**
    * OCR编号
    */
   val ocrNo: String? = null,
   /**
    * 销售状态 1-待售 3-付尾款 10-已订 20-已验货 30-已销售 40-拦截
    */
   val saleStatus: Int? = null,
   /**
    * 是否卖过 0-未卖过 1-已卖过
    */
   val isSale: Int? = null,
   /**
    * 货品图片地址
    */
   val images: MutableList<String>? = null,
   /**
    * 返厂成本
    */
   val returnCashPrice: BigDecimal? = null,
   /**
    * 返厂日期
    */
   val returnDt: String? = null,
   /**
    * 中检返厂成本
    */
   val returnPrice: BigDecimal? = null
) : Parcelable {

   /**
    * Nested inside the model so it parcels with it; both fields are nullable, so a partly filled
    * or empty id/name pair still parcels.
    */
   @Parcelize
   data class Client(
      /**
       * 主键id
       */
      val id: Int? = null,
      /**
       * 客户名称
       */
      val name: String? = null
   ) : Parcelable

   /**
    * 仅按货品编号判断相等
    */
   override fun equals(other: Any?): Boolean {
      // Same-instance shortcut; it also covers an object compared with itself when inventoryNo is
      // null.
      if (this === other) return true
      // Comparing javaClass rather than using "is" keeps equality symmetric; a null other fails
      // here because null's javaClass is null and differs from this one.
      if (javaClass != other?.javaClass) return false
      // Every other field is ignored, so copies with different prices, states or images compare
      // equal and replace each other as set elements or map keys. Two items that both have a null
      // inventoryNo are also equal.
      return inventoryNo == (other as InventoryApiModel).inventoryNo
   }

   /**
    * Must stay consistent with equals: both depend on inventoryNo alone, so two items with equal
    * inventoryNo hash alike. A null inventoryNo hashes to 0, and all items lacking a number
    * collide in hash sets and maps.
    */
   override fun hashCode(): Int {
      return inventoryNo?.hashCode() ?: 0
   }
}
