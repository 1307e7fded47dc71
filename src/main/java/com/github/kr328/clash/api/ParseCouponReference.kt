/*
 * Turns one coupon JSON object into a CreamCoupon, and CreamConnector.getCoupons runs it over each
 * array element. A missing required field throws JSONException. Money stays null unless it holds
 * an Int, and Discount stays null unless it holds a Double. A JSON null OutTime gives a null
 * expiry.
 */
package com.github.kr328.clash.api

import com.github.kr328.clash.design.model.CreamCoupon
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.json.JSONObject

class ParseCouponReference : (JSONObject) -> CreamCoupon {
    override fun invoke(couponObj: JSONObject): CreamCoupon {
        return CreamCoupon(
                couponObj.getString("Gcode"),
                couponObj.getString("GName"),
                couponObj.getInt("GiftType"),
                couponObj.getInt("MinUseMoney"),
                couponObj.opt("Money") as? Int,
                couponObj.opt("Discount") as? Double,
                if (couponObj.isNull("OutTime")) null else LocalDateTime.parse(couponObj.getString("OutTime"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                couponObj.optJSONArray("ProIds")?.run {
                    val collection = ArrayList<Int>()
                    for (i in 0 until this.length()) {
                        val productId = this.opt(i)
                        // Only Int entries are kept, so ProIds [3, "x", 5] yields [3, 5]; a
                        // missing ProIds array gives a null list, not an empty one.
                        if(productId is Int)
                        {
                            collection.add(productId)
                        }
                    }

                    collection
                }
        )
    }
}
