/*
 * Click handler for one coupon row: it always dismisses the dialog, and reports the row's coupon
 * only when it was not already selected.
 */
package com.github.kr328.clash.api

import android.app.AlertDialog
import com.github.kr328.clash.design.model.CreamCoupon
import com.github.kr328.clash.design.model.Service

class CouponServiceCallback(private val dialog: AlertDialog, private val selected : Boolean, private val onClick: (CreamCoupon) -> Unit, private val selectedCoupon: CreamCoupon) : (Service) -> Unit
{
    override fun invoke(service: Service)
    {
        dialog.dismiss()
        if(!selected)
        {
            onClick(selectedCoupon)
        }
    }
}
