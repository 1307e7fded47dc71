/*
 * Shared no-op default for the coupon dialog's optional cancel callback.
 */
package com.github.kr328.clash.api

internal object CouponSelectEmptyCallback : () -> Unit

{
    override fun invoke()
    {
    }
}
