/*
 * Singleton wrapper around one OkHttpClient that uses the platform's default trust store and fixed
 * timeouts. The companion creates the instance eagerly, so getInstance and instance return the
 * same object. GET adds a Referer, a desktop browser User-Agent, an optional Cookie and any extra
 * headers, then runs the request on the calling thread.
 */
package com.github.kr328.clash.util

import java.io.IOException
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class OkHttpUtil {

    /**OkHttpClient实例*/
    val mOkHttpClient: OkHttpClient

    init {
        //创建一个OkHttpClient并设置超时时间
        mOkHttpClient = getOkHttpClient()
    }

    companion object {
        private val mInstance = OkHttpUtil()
        @Synchronized
        fun getInstance() : OkHttpUtil {
            return mInstance
        }

        val instance: OkHttpUtil
            @JvmName("instance") get() = getInstance()
    }

    fun getOkHttpClient(): OkHttpClient {
        // A null KeyStore selects the system's default trusted certificates. The first trust
        // manager is passed to OkHttp together with the matching socket factory.
        val trustManagerFactory: TrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        val sc = SSLContext.getInstance("TLS")
        sc.init(null, trustManagerFactory.trustManagers, SecureRandom())
        val sslSocketFactory = sc.socketFactory

        return OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .sslSocketFactory(sslSocketFactory, trustManagerFactory.trustManagers[0] as X509TrustManager)
                .build()
    }

    /**
     * Blocks until the response arrives. It returns null if execution throws IOException, for
     * example on a 10 s connect or read timeout or a 5 s write timeout. A non-null response can
     * still carry an error status.
     */
    fun GET(url: String?, refer: String = "", cookie: String = "", headers: Map<String, String> = emptyMap()): Response? {
        var response: Response? = null

        val builder = Request.Builder()

        //OkHttp默认用GET请求方式
        builder.method("GET", null)
        builder.url(url!!)
        // An empty refer still adds a Referer header, with an empty value.
        builder.addHeader("Referer", refer)
        builder.addHeader("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.70 Safari/537.36")
        //add cookie datas
        if (cookie.length > 0) {
            builder.addHeader("Cookie", cookie)
        }

        // addHeader appends, so a Referer or User-Agent passed here is added alongside the ones
        // above rather than replacing them.
        headers.forEach {
            builder.addHeader(it.key, it.value)
        }

        val request = builder.build()

        //获取Call对象
        val call = mOkHttpClient.newCall(request)
        try {
            //执行请求
            response = call.execute()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return response
    }
}
