/*
 * Models a device info report as an outer record holding an error code, a message, a version
 * string and a nested Data record of string fields. Every constructor parameter has a default, so
 * Kotlin also generates a no-argument constructor, and IphoneDeviceInfoReport() yields error 0
 * with all strings empty.
 */
package com.qualador.jdx.jdx_common.resp

// Device info report response; every Data field defaults to an empty string
data class IphoneDeviceInfoReport(val data: Data = Data(), val error: Int = 0, val msg: String = "", val ver: String = "") {
    /**
     * As a data class, Data's equals, hashCode, toString and copy cover every field listed here.
     * Two instances with the same strings compare equal, and copy(guid = "x") changes only that
     * field.
     */
    data class Data(
        val a: String = "",
        val a3:String = "",
        val aa:String = "",
        val aa2:String = "",
        val b: String = "",
        val b3: String = "",
        val c: String = "",
        val c3:String = "",
        val d: String = "",
        val d3:String = "",
        val e: String = "",
        val g: String = "",
        val guid: String = "",
        val h:String = "",
        val i: String = "",
        val i2: String = "",
        val j: String = "",
        val j2: String = "",
        val k: String = "",
        val l: String = "",
        val m: String = "",
        val m2: String = "",
        val n: String = "",
        val n2: String = "",
        val o: String = "",
        val o2: String = "",
        val p: String = "",
        val p2: String = "",
        val pingmu: String = "",
        val q: String = "",
        val q2: String = "",
        val r: String = "",
        val s: String = "",
        val t: String = "",
        val u: String = "",
        val v: String = "",
        val w: String = "",
        val w2: String = "",
        val x: String = "",
        val y: String = "",
        val y2: String = "",
        val zb: String = "",
        val zb2: String = "",
        val zf: String = "",
        val zf2: String = ""
    )
}
