/*
 * Hosts an in-app WebView that routes navigation by URL scheme, shows load progress in a bar and
 * lets page scripts hand a string back to the host. Two listed app schemes and plain http go to
 * external activities, while other schemes load in place. Scripts reach the host through JsObject,
 * which forwards to onCallback. Creating the design also clears cookies and turns cookie
 * acceptance off.
 */
package com.github.kr328.clash.design

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.creamdata.clash.R
import com.github.kr328.clash.design.databinding.DesignBrowserBinding
import com.github.kr328.clash.design.util.applyFrom
import com.github.kr328.clash.design.util.root
import kotlinx.coroutines.launch

@SuppressLint("SetJavaScriptEnabled", "WrongConstant")
class BrowserDesign(context: Context) : Design<Unit>(context) {
    val binding = DesignBrowserBinding.inflate(LayoutInflater.from(context), context.root, false)

    /**
     * Set by the host to receive strings from page scripts; while it is null, script calls do
     * nothing and return null.
     */
    var onCallback: ((json: String) -> Unit)? = null

    init {
        binding.self = this
        binding.activityBarLayout.applyFrom(context)

        binding.webview.apply {
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    when (request.url.scheme) {
                        "alipays", "alipayqr" -> {
                            val intent = Intent(Intent.ACTION_VIEW).setData(request.url)

                            // resolveActivity is checked first, so startActivity is called only
                            // when some app can handle the link.
                            if (intent.resolveActivity(context.packageManager) != null)
                                context.startActivity(intent)
                            else {
                                // showToast runs in a coroutine launched on this design, so this
                                // callback returns without waiting for it.
                                launch {
                                    showToast(R.string.cannot_open_alipay, Toast.LENGTH_LONG)
                                }
                            }

                            return true
                        }
                        "http" -> {
                            val intent = Intent(Intent.ACTION_VIEW).setData(request.url)

                            // Unlike the two app schemes, a link that nothing can open is dropped
                            // here with no message.
                            if (intent.resolveActivity(context.packageManager) != null)
                                context.startActivity(intent)

                            return true
                        }
                        else -> {
                            binding.progress.visibility = View.VISIBLE
                            // Other schemes, https included, fall to the default handling, which
                            // lets the WebView load the page itself while the bar is shown.
                            return super.shouldOverrideUrlLoading(view, request)
                        }
                    }
                }
            }
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    binding.progress.progress = newProgress

                    if (newProgress == 100) {
                        binding.progress.visibility = View.INVISIBLE
                    }
                }
            }
            settings.javaScriptEnabled = true
            // Page scripts see JsObject under the name interface; only its @JavascriptInterface
            // methods can be called from JavaScript.
            addJavascriptInterface(JsObject(), "interface")
        }

        CookieManager.getInstance().apply {
            // CookieManager is process-wide, so this clears and blocks cookies for every WebView
            // in the app, not just this one.
            removeAllCookies(null)
            setAcceptCookie(false)
        }
    }

    inner class JsObject {
        @JavascriptInterface
        fun callback(json: String): Unit? {
            return onCallback?.invoke(json)
        }
    }

    override val root: View
        get() = binding.root
}
