/*
 * Coupon data in which money and discount may be null; selected is the one var, so it can change
 * in place.
 */
package com.github.kr328.clash.design.model

import java.time.LocalDateTime

data class CreamCoupon(
    val id:String?=null,
    val name:String,
    val type:Int,
    val minUseMoney:Int,
    val money:Int?,
    val discount :Double?,
    val expiry:LocalDateTime?=null,
    val applicableProduct:List<Int>?=null,
    var selected:Boolean=false
)
