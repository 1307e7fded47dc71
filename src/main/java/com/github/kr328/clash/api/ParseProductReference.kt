/*
 * Maps one product JSON object to a CreamProduct; a missing key throws JSONException, and
 * IsForNewUser counts as true only when it equals 1.
 */
package com.github.kr328.clash.api

import com.github.kr328.clash.design.model.CreamProduct
import org.json.JSONObject

class ParseProductReference : (JSONObject) -> CreamProduct {
    override fun invoke(productObj: JSONObject): CreamProduct {
        return CreamProduct(
                productObj.getInt("Id"),
                productObj.getString("ProName"),
                productObj.getInt("DurationDate"),
                productObj.getLong("Traffic"),
                productObj.getLong("LimitTraffic"),
                productObj.getDouble("Price"),
                productObj.getInt("IsForNewUser") == 1)
    }
}
