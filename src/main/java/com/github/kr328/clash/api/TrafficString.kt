/*
 * Formats byte counts in binary units up to TiB. For example, 500 gives "500 B", and anything at
 * or beyond 1024 TiB stays in TiB.
 */
package com.github.kr328.clash.api

// A byte count as text, e.g. 1536 -> "1.50 KiB"
fun trafficString(bytes: Long): String {
    val units = arrayOf("B", "KiB", "MiB", "GiB", "TiB")
    var value = bytes.toDouble()
    var unit = 0
    while (value >= 1024 && unit < units.size - 1) {
        value /= 1024
        unit++
    }
    return if (unit == 0) "$bytes B" else String.format("%.2f %s", value, units[unit])
}
