/*
 * Shows a screen that confirms buying or renewing the product passed in the launching intent, with
 * an optional coupon and discount code, and hands the choices back as an activity result. Inside
 * main, the chosen coupon and discount live in local variables that the listeners share, and
 * updateDetail redraws the price whenever the coupon changes or a code is accepted. Each tap on
 * the coupon field fetches coupons from CreamConnector, keeps the usable ones, and offers them in
 * a dialog. Confirm returns RESULT_OK with the choices, while going back returns RESULT_CANCELED.
 */
package com.github.kr328.clash

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import com.creamdata.clash.R
import com.github.kr328.clash.api.CreamConnector
import com.github.kr328.clash.design.ConfirmProductDesign
import com.github.kr328.clash.design.model.CreamCoupon
import com.github.kr328.clash.design.model.CreamDiscount
import com.github.kr328.clash.design.model.CreamProduct
import java.time.LocalDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select

class ConfirmProductActivity:BaseActivity<ConfirmProductDesign>() {
    override suspend fun main() {
    // Without a product there is nothing to confirm, so the activity closes before any layout is
    // set.
    val product = intent.getSerializableExtra("product") as CreamProduct?
    if(product == null){
        finish()
        return
    }
    val discount: CreamDiscount? = intent.getSerializableExtra("discount") as CreamDiscount?
    val renew: Boolean = intent.getBooleanExtra("renew",false)
    val design = ConfirmProductDesign(this)
    setContentDesign(design)
    // The starting coupon is the placeholder for using none, and its id is null, so confirming
    // without picking one puts a null coupon id in the result.
    var selectedCoupon = CreamCoupon(null,getString(R.string.do_not_use_coupon), 1,0,0,null)
    var selectedDiscount: CreamDiscount? = null
    val api = CreamConnector.getInstance()
    if(discount != null){
        selectedDiscount = discount
    }
    fun updateDetail() {
        var paidPrice = product.price
        // Type 1 subtracts money divided by 100, type 2 multiplies by the discount factor, and any
        // other type leaves the price unchanged. For a price of 30, money 500 gives 25 and
        // discount 0.8 gives 24.
        when(selectedCoupon.type){
            1 -> paidPrice -= (selectedCoupon.money ?: 0)/100.0f
            2 -> paidPrice *= (selectedCoupon.discount ?: 1.0)
        }
        var discountPrice = 0.0
        // The saving line shows only when the coupon lowers the price: going from 30 to 25 shows
        // 5, and an unchanged price hides it.
        if(paidPrice < product.price) discountPrice = product.price - paidPrice
        with(design) {
            binding.tvTotalPrice.text = context.getString(R.string.total_price_format, paidPrice)
            if (discountPrice > 0) {
                binding.tvDiscountPrice.visibility = View.VISIBLE
                binding.tvDiscountPrice.text = binding.tvDiscountPrice.context.getString(R.string.discount_price_format, discountPrice)
            } else binding.tvDiscountPrice.visibility = View.GONE
            val totalDuration = product.duration
            if(renew) binding.tvTotalDays.text = context.getString(R.string.total_days_format, totalDuration)
            else binding.tvTotalDays.text = context.getString(R.string.total_days_format, totalDuration)
        }
    }
    design.binding.type = if(renew) design.context.getString(R.string.renew) else design.context.getString(R.string.buy_new_service)
    design.binding.executePendingBindings()
    design.binding.name = product.name
    design.binding.executePendingBindings()
    updateDetail()
    design.binding.coupon = selectedCoupon.name
    design.binding.executePendingBindings()
    design.binding.inputCoupon.setOnTouchListener { v, event ->
        // One tap opens one dialog: only the end of the touch fetches the coupons.
        if (event.action == MotionEvent.ACTION_UP) design.launch(Dispatchers.Main) {
            design.binding.loading.visibility = View.VISIBLE
            val coupons = tryGetResult {
                api.getCoupons()
            }?.filter {
                val expiry = it.expiry
                val applicableProduct = it.applicableProduct
                (expiry == null || !LocalDateTime.now().isAfter(expiry)) &&
                        (applicableProduct == null || applicableProduct.contains(product.id))
            }
            design.binding.loading.visibility = View.INVISIBLE
            // When the fetch gives null, the spinner is already hidden and no dialog opens.
            coupons ?: return@launch
            api.showCouponSelectDialog(this@ConfirmProductActivity, selectedCoupon, coupons) { coupon ->
                selectedCoupon = coupon
                design.binding.coupon = coupon.name
                design.binding.executePendingBindings()
                updateDetail()
            }
        }
        // Returning false leaves the touch unconsumed, so the field still gets its usual touch
        // handling.
        return@setOnTouchListener false
    }
    design.binding.btnVerify.setOnClickListener {
        val discountCode = design.binding.inputDiscount.text?.trim().toString()
        hideSoftKeyboard()
        // Without a discount from the caller no code is needed; a typed code must match its code.
        if(discount == null){
            design.launch {
                design.showToast(R.string.discount_code_not_required, Toast.LENGTH_LONG)
            }
        }else if(discountCode != discount.code){
            // A wrong code clears any discount accepted earlier, so the result carries only a code
            // that passed the latest check.
            selectedDiscount = null
            design.launch {
                design.showToast(R.string.invalid_discount_code, Toast.LENGTH_LONG)
            }
        }else{
            selectedDiscount = discount
            updateDetail()
            design.launch {
                design.showToast(R.string.discount_code_applied, Toast.LENGTH_LONG)
            }
        }
    }
    design.binding.btnConfirm.setOnClickListener {
        hideSoftKeyboard()
        setResult(Activity.RESULT_OK,
            Intent()
                .putExtra("renew",renew)
                .putExtra("selectedProduct",product.id)
                .putExtra("selectedDiscount",selectedDiscount?.code)
                .putExtra("selectedCoupon",selectedCoupon.id)
        )
        finish()
        overridePendingTransition(0,0)
    }
    // The loop keeps main suspended until its coroutine is cancelled, and events and design
    // requests are received and dropped.
    while (isActive) {
        select<Unit> {
            events.onReceive {

            }
            design.requests.onReceive { intent ->

            }
        }
    }
    }

    override fun onBackPressed() {
        // The result is set to cancelled before the default back handling closes the activity.
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }


}
