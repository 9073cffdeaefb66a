/*
 * Holds a request payload as a tree of immutable data classes: AppInspectionReq carries a product
 * id plus two device descriptions, a nested CheckedDeviceInfo with per-component values and a flat
 * DeviceInfo summary. Every property is nullable and defaults to null, so callers can set any
 * subset with named arguments and leave the rest null. No logic runs here; equals, hashCode, copy
 * and toString come from the data class declarations.
 */
package com.qualador.jdx.phone_check.req

/**
 * Equality compares the whole nested tree, so two requests are equal only if every nested value
 * matches too.
 */
data class AppInspectionReq(
        val checkedDeviceInfo: CheckedDeviceInfo? = null,
        val deviceInfo: DeviceInfo? = null,
        val productId: Int? = null
) {
    /**
     * Its property DeviceInfo has type _DeviceInfo, which is a different class from
     * AppInspectionReq.DeviceInfo; the two are not interchangeable.
     */
    data class CheckedDeviceInfo(
            val Bluetooth: String? = null,
            val DeviceInfo: _DeviceInfo? = null,
            val `MOBILE_NETWORK`: String? = null,
            val Recorder: String? = null,
            val Storage: _Storage? = null,
            val WIFI: String? = null,
            val `USBCharge`: Int? = null
    ){
        /**
         * Backticks around these names change nothing: each property name is exactly the text
         * inside, capitals and underscores included. CPUFrequent is an Int here while
         * DeviceInfo_CPUFrequent is a String, and RAM is a Long beside the String RAM_G.
         */
        data class _DeviceInfo(
                val `AccelerationSensorStatus`: Int? = null,
                val `AccountStatus`: Int? = null,
                val `AmbientTemperatureSensorStatus`: Int? = null,
                val `AndroidVersion`: String? = null,
                val `BluetoothStatus`: Int? = null,
                val `Brand`: String? = null,
                val `CDMAStatus`: Int? = null,
                val `CPUCoreNum`: Int? = null,
                val `CPUFrequent`: Int? = null,
                val `CPUModel`: String? = null,
                val `CpuArch`: String? = null,
                val `GPSStatus`: Int? = null,
                val `GPU_Render`: String? = null,
                val `GPU_Vendor`: String? = null,
                val `GSMStatus`: Int? = null,
                val `GravitySensorStatus`: Int? = null,
                val `HumiditySensorStatus`: Int? = null,
                val `IMEI`: String? = null,
                val `OS`: String? = null,
                val `PressureSensorStatus`: Int? = null,
                val `ProximitySensorStatus`: Int? = null,
                val `RAM`: Long? = null,
                val `RAM_G`: String? = null,
                val `StorageCapacity_G`: String? = null,
                val `canPowerOn`: Boolean? = null,
                val `cpuFreqMax`: String? = null,
                val `hasICloudAccount`: Boolean? = null,
                val RegionInfo: String? = null,
                val `isRooted`: Boolean? = null,
                val `ModelOfA`: String? = null
        )

        /**
         * Capacity fields are Long, except ExtStorageCapacity, which is an Int.
         */
        data class _Storage(
                val `DataStorageCapacity`: Long? = null,
                val `ExtStorageCapacity`: Int? = null,
                val `ExtStorageStatus`: Int? = null,
                val `IntStorageCapacity`: Long? = null,
                val `IntStorageCapacityG`: String? = null,
                val `IntStorageStatus`: Int? = null,
                val `SystemStorageCapacity`: Long? = null
        )
    }

    /**
     * Every value here is a String except versionIdentifier, which is an Int.
     */
    data class DeviceInfo(
            val `DeviceInfo_Brand`: String? = null,
            val `DeviceInfo_CPUFrequent`: String? = null,
            val `DeviceInfo_CPUModel`: String? = null,
            val `DeviceInfo_Model`: String? = null,
            val `DeviceInfo_RAM_G`: String? = null,
            val `DeviceInfo_ScreenResolution`: String? = null,
            val `DeviceInfo_StorageCapacity_G`: String? = null,
            val category: String? = null,
            val versionIdentifier: Int? = null
    )


}
