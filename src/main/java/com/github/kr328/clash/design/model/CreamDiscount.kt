/*
 * Discount record marked Serializable, with its add date kept as a plain string.
 */
package com.github.kr328.clash.design.model

import java.io.Serializable

data class CreamDiscount(
    val content:String,
    val code:String,
    val required:Boolean,
    val afterMoney:Double,
    val addDate:String
):Serializable
