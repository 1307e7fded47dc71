/*
 * Email state that defaults to no address, not registered, and password hidden.
 */
package com.github.kr328.clash.design.model

data class CreamEmail(
    val email:String?=null,
    val registered:Boolean=false,
    val showPassword:Boolean=false
)
