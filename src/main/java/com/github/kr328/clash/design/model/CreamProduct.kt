/*
 * Serializable product record with duration, traffic limits, price and a new-user flag.
 */
package com.github.kr328.clash.design.model

import java.io.Serializable

data class CreamProduct(
    val id:Int,
    val name:String,
    val duration:Int,
    val traffic:Long,
    val limitTraffic:Long,
    val price:Double,
    val isForNewUser:Boolean
):Serializable
