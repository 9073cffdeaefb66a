/*
 * Gathers constants shared across the app: string instruction codes, an allow-list of service
 * paths, raw command byte arrays, Bluetooth UUIDs, two lazily built choice lists, and a lookup
 * from an order status number to its name. The const values are copied into their use sites at
 * compile time. The other top-level values sit in one file facade and are initialized together the
 * first time any of them is read. The exceptions are the two lazy lists, which are built only when
 * they are first accessed.
 */
package app.jsbridge

import com.qualador.jdx.jdx_common.resp.BrandChooseMethod
import com.qualador.jdx.jdx_common.resp.SalePayMethod
import java.util.UUID

//指令码
const val CODE_A = "01010877"
/**
 * The codes are plain strings of four to ten characters. Being const, each is inlined where it is
 * used, so changing a value takes effect only in callers that are recompiled.
 */
const val CODE_B = "01010AAA"
const val CODE_C = "01010ABB"
const val CODE_D = "01010ACC"
const val CODE_E = "01010ADD"
const val CODE_F = "01010AEE"
const val CODE_G = "01010DAA"
const val CODE_H = "01010DBB"
const val CODE_I = "01010888"
const val CODE_J = "01010899"
const val CODE_K = "010111AA"
const val CODE_L = "01011AAA"
const val CODE_M = "01011ABB"
const val CODE_N = "01011ADD"
const val CODE_O = "01011BAA"
const val CODE_P = "01011BBB"
const val CODE_Q = "01011ACC"
const val CODE_R = "01AA"
const val CODE_S = "01BB"
const val CODE_T = "03AA"
const val CODE_U = "03BB"
const val CODE_V = "04AA"
const val CODE_W = "04BB"
const val CODE_X = "05AA"
const val CODE_Y = "05BB"
const val CODE_Z = "06AA"
const val CODE_A0 = "06BB"
const val CODE_B0 = "07AA"
const val CODE_C0 = "07BB"
const val CODE_D0 = "0AAA"
const val CODE_E0 = "0ABB"
const val CODE_F0 = "08AA"
const val CODE_G0 = "08BB"
const val CODE_H0 = "09AA"
const val CODE_I0 = "09BB"
const val CODE_J0 = "01010B11"
const val CODE_K0 = "01010B22"
const val CODE_L0 = "01010B33"
const val CODE_M0 = "01010B44"
const val CODE_N_LONG = "01010C"
const val CODE_O_LONG = "010101AA"
const val CODE_P_LONG = "010101BB"
const val CODE_Q_LONG = "010103AA"
const val CODE_R_LONG = "010103BB"
const val CODE_S_LONG = "010105AA"
const val CODE_T_LONG = "010105BB"
const val CODE_U_LONG = "01010811"
const val CODE_V_LONG = "01010822"
const val CODE_W_LONG = "01010833"
const val CODE_X_LONG = "01010844"
const val CODE_Y_LONG = "01010855"
const val CODE_Z_LONG = "01010866"
/**
 * CODE_N0 and CODE_O0 share their first eight characters and differ only in the last two. P0 and
 * Q0 follow the same pattern, as do R0 through T0.
 */
const val CODE_N0 = "01010901AA"
const val CODE_O0 = "01010901BB"
const val CODE_P0 = "01010902AA"
const val CODE_Q0 = "01010902BB"
const val CODE_R0 = "01010903AA"
const val CODE_S0 = "01010903BB"
const val CODE_T0 = "01010903CC"
const val CODE_U0 = "01010FAA"
const val CODE_V0 = "01010FBB"
const val CODE_W0 = "010112"
const val CODE_X0 = "010113"
const val CODE_Y0 = "010115"

const val VERSION_TAG = "v10921"

//接口路径
val ALLOWED_PATHS = setOf(
    // 销售订单
    "/jdx-order-service/app/sale-order/list",
    "/jdx-order-service/app/sale-order/deliveringList",
    "/jdx-order-service/app/sale-order/",
    // 库存
    "/jdx-order-service/app/inventory/list/inventory-info",
    "/jdx-order-service/app/inventory/inventory-detail",
    "/jdx-qa-service/app/enquiry/price/application-price/by-inspection-report-no",
    // 回收配置
    "/jdx-qa-service/app/enquiry/query/recycle-config/p7",
    // 电子质检单
    "/jdx-qa-service/app/inspection/report/list/report",
    "/jdx-qa-service/app/inspection/report/report/detail",
    "/jdx-qa-service/app/inspection/report/report/detail/v3"
)

//指令字节
val cmdInit = byteArrayOf(0x01, 0x01, 0x01)
/**
 * Each array is one shared instance, and ByteArray contents are mutable. A caller that writes into
 * one changes it for every later user, so a changed command must be a copy. Most commands begin
 * with 0x01 0x01 and differ from the third byte on.
 */
val cmdQuery = byteArrayOf(0x01, 0x01, 0x03)
val cmdReset = byteArrayOf(0x01, 0x01, 0x05)
/**
 * 0xAA and 0xBB are outside Byte's range of -128 to 127, so toByte() wraps them while keeping the
 * bit pattern. 0xAA (170) becomes -86, and 0xBB (187) becomes -69.
 */
val cmdAck = byteArrayOf(0x04, 0xAA.toByte())
val cmdAckBox = byteArrayOf(0x04, 0xBB.toByte())
val cmdStart = byteArrayOf(0x01, 0x01, 0x0C)
val cmdStop = byteArrayOf(0x01, 0x01, 0x0D)
val cmdSync = byteArrayOf(0x01, 0x01, 0x0F)
val cmdFirmware = byteArrayOf(0x01, 0x01, 0x12)
val cmdDeviceInfo = byteArrayOf(0x01, 0x01, 0x13, 0x01)
val cmdDeviceStatus = byteArrayOf(0x01, 0x01, 0x13, 0x02)
val cmdBattery = byteArrayOf(0x01, 0x01, 0x08)
val cmdWeight = byteArrayOf(0x01, 0x01, 0x0B)
/**
 * The screen, print and test groups each share their first three bytes and differ only in the
 * fourth, as do cmdDeviceInfo and cmdDeviceStatus.
 */
val cmdScreen1 = byteArrayOf(0x01, 0x01, 0x09, 0x01)
val cmdScreen2 = byteArrayOf(0x01, 0x01, 0x09, 0x02)
val cmdScreen3 = byteArrayOf(0x01, 0x01, 0x09, 0x03)
val cmdPrint1 = byteArrayOf(0x01, 0x01, 0x0A, 0x01)
val cmdPrint2 = byteArrayOf(0x01, 0x01, 0x0A, 0x02)
val cmdPrint3 = byteArrayOf(0x01, 0x01, 0x0A, 0x03)
val cmdLock = byteArrayOf(0x01, 0x01, 0x14)
val cmdCalibrate = byteArrayOf(0x01, 0x01, 0x1C, 0x01)
val cmdPowerOff = byteArrayOf(0x01, 0x01, 0x15)
val cmdReboot = byteArrayOf(0x01, 0x01, 0x16)
val cmdDisplay = byteArrayOf(0x01, 0x01, 0x18)
val cmdLight = byteArrayOf(0x01, 0x01, 0x19)
val cmdSensor = byteArrayOf(0x01, 0x01, 0x1B, 0x01)
/**
 * These two-byte commands reuse the 0xAA and 0xBB second bytes of cmdAck and cmdAckBox. Only the
 * first byte tells them apart; for example, cmdPairA is 0x01 0xAA and cmdAck is 0x04 0xAA.
 */
val cmdPairA = byteArrayOf(0x01, 0xAA.toByte())
val cmdPairB = byteArrayOf(0x01, 0xBB.toByte())
val cmdPairC = byteArrayOf(0x02, 0xAA.toByte())
val cmdPairD = byteArrayOf(0x02, 0xBB.toByte())
val cmdTest1 = byteArrayOf(0x01, 0x01, 0x1A, 0x01)
val cmdTest2 = byteArrayOf(0x01, 0x01, 0x1A, 0x02)
val cmdTest3 = byteArrayOf(0x01, 0x01, 0x1A, 0x03)
val cmdTest4 = byteArrayOf(0x01, 0x01, 0x1A, 0x04)
val cmdTest5 = byteArrayOf(0x01, 0x01, 0x1A, 0x05)
val cmdTest6 = byteArrayOf(0x01, 0x01, 0x1A, 0x06)

/**
 * This is the standard Bluetooth Device Information service in full 128-bit form. The manufacturer
 * name, firmware revision and serial number characteristics below are standard members of that
 * service.
 */
const val BLE_DEVICE_INFO_SERVICE_UUID = "0000180a-0000-1000-8000-00805f9b34fb"

/**
 * The box UUIDs follow the Bluetooth base UUID, with only the leading group varying. Only these
 * four get parsed UUID values below.
 */
const val BLUETOOTH_BOX_UUID_STR1 = "00001111-0000-1000-8000-00805f9b34fb"
const val BLUETOOTH_BOX_UUID_STR2 = "00002222-0000-1000-8000-00805f9b34fb"
const val BLUETOOTH_BOX_UUID_STR3 = "00003333-0000-1000-8000-00805f9b34fb"
const val BLUETOOTH_BOX_UUID_STR4 = "00004444-0000-1000-8000-00805f9b34fb"

/**
 * These two use uppercase hex. UUID.fromString accepts either case, but UUID.toString returns
 * lowercase, so comparing these strings with toString output needs ignoreCase.
 */
const val BLE_BOX_UUID_5 = "00005555-0000-1000-8000-00805F9B34FB"
const val BLE_BOX_UUID_6 = "00006666-0000-1000-8000-00805F9B34FB"

//制造商名称
const val BLUETOOTH_BOX_UUID_STR100 = "00002a29-0000-1000-8000-00805f9b34fb"

//固件版本
const val BLUETOOTH_BOX_UUID_STR101 = "00002a26-0000-1000-8000-00805f9b34fb"

//序列号
const val BLUETOOTH_BOX_UUID_STR102 = "00002a25-0000-1000-8000-00805f9b34fb"

const val DEVICE_ID_PREFIX = "JDX-"

/**
 * UUID.fromString throws IllegalArgumentException on a malformed string. Because these values
 * initialize together with the rest of the file, such a throw would surface as an
 * ExceptionInInitializerError on first access.
 */
val bluetoothBoxUuid1: UUID = UUID.fromString(BLUETOOTH_BOX_UUID_STR1)
val bluetoothBoxUuid2: UUID = UUID.fromString(BLUETOOTH_BOX_UUID_STR2)
val bluetoothBoxUuid3: UUID = UUID.fromString(BLUETOOTH_BOX_UUID_STR3)
val bluetoothBoxUuid4: UUID = UUID.fromString(BLUETOOTH_BOX_UUID_STR4)
val manufacturerNameUuid: UUID = UUID.fromString(BLUETOOTH_BOX_UUID_STR100)
val firmwareRevisionUuid: UUID = UUID.fromString(BLUETOOTH_BOX_UUID_STR101)
val serialNumberUuid: UUID = UUID.fromString(BLUETOOTH_BOX_UUID_STR102)

/**
 * The list is built once on first access and then shared. by lazy synchronizes initialization by
 * default, so concurrent first reads still produce a single list. The list is read-only and keeps
 * the order written here.
 */
val salePayMethods by lazy {
    listOf(
        SalePayMethod(PayType.ALI_PAY), // 支付宝
        SalePayMethod(PayType.WX_PAY), // 微信
        SalePayMethod(PayType.CASH_PAY),
        SalePayMethod(PayType.BANK_CARD_PAY), // 银行卡
        SalePayMethod(PayType.OTHER_PAY)
    )
}

/**
 * This list uses the same lazy, read-only, built-once pattern as salePayMethods, with entries kept
 * in the order written.
 */
val brandChooseMethods by lazy {
    listOf(
        BrandChooseMethod(Brand.APPLE), // 苹果
        BrandChooseMethod(Brand.HUA_WEI), // 华为
        BrandChooseMethod(Brand.XIAO_MI), // 小米
        BrandChooseMethod(Brand.SAMSUNG), // 三星
        BrandChooseMethod(Brand.OPPO),
        BrandChooseMethod(Brand.VIVO)
    )
}

/**
 * Compares status against each listed OrderStatus value in order and returns the statusName of the
 * first one that is equal. For example, OrderStatus.SUCCESS.status yields
 * OrderStatus.SUCCESS.statusName. A value equal to none of the listed statuses, such as an unknown
 * number, returns an empty string. An OrderStatus entry without its own branch here also maps to
 * empty.
 */
fun orderStatusName(status: Int?): String {
    return when (status) {
        OrderStatus.DELIVERING.status -> {
            OrderStatus.DELIVERING.statusName
        }
        OrderStatus.RECEIVING.status -> {
            OrderStatus.RECEIVING.statusName
        }
        OrderStatus.INSPECTION.status -> {
            OrderStatus.INSPECTION.statusName
        }
        OrderStatus.INSPECTION_DONE.status -> {
            OrderStatus.INSPECTION_DONE.statusName
        }
        OrderStatus.ON_SALE.status -> {
            OrderStatus.ON_SALE.statusName
        }
        OrderStatus.WAITING_FOR_SETTLEMENT.status -> {
            OrderStatus.WAITING_FOR_SETTLEMENT.statusName
        }
        OrderStatus.SUCCESS.status -> {
            OrderStatus.SUCCESS.statusName
        }
        OrderStatus.WAITING_FOR_RETURN.status -> {
            OrderStatus.WAITING_FOR_RETURN.statusName
        }
        OrderStatus.RETURNED.status -> {
            OrderStatus.RETURNED.statusName
        }
        OrderStatus.CANCELLED.status -> {
            OrderStatus.CANCELLED.statusName
        }
        OrderStatus.PICK_UP.status -> {
            OrderStatus.PICK_UP.statusName
        }
        else -> ""
    }
}
