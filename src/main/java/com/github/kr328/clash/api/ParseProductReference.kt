package com.github.kr328.clash.api

import com.github.kr328.clash.design.model.CreamProduct
import kotlin.jvm.internal.FunctionReferenceImpl
import org.json.JSONObject

class ParseProductReference(receiver: Any?) : FunctionReferenceImpl(1, receiver, CreamConnector::class.java,
    "parseProduct", "parseProduct(Lorg/json/JSONObject;)Lcom/github/kr328/clash/design/model/CreamProduct;", 0), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any {
        return (boundReceiver as CreamConnector).run {
            val productObj = p1 as JSONObject
            CreamProduct(
                    productObj.getInt("Id"),
                    productObj.getString("ProName"),
                    productObj.getInt("DurationDate"),
                    productObj.getLong("Traffic"),
                    productObj.getLong("LimitTraffic"),
                    productObj.getDouble("Price"),
                    productObj.getInt("IsForNewUser") == 1)
        }
    }
}
