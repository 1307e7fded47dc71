/*
 * These tests drive the shop screens against the ApiServer that AppTest starts, so the product,
 * coupon and service names expected here are that server's seeded data. They cover the product
 * list, coupons and discount codes on the confirm screen, the chain from account through products,
 * confirm and browser, and the browser's link handling and JavaScript callback. Activities are
 * built from intents the way the app would start them. answer() hands one activity's result to the
 * activity that started it, which is how results travel between screens in the chain. The app's
 * network work runs off the main thread, so every check that depends on it waits through
 * idleUntil.
 */
package com.github.kr328.clash

import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import androidx.recyclerview.widget.RecyclerView
import com.creamdata.clash.R
import com.github.kr328.clash.design.BrowserDesign
import com.github.kr328.clash.design.adapter.ProductAdapter
import com.github.kr328.clash.design.model.CreamDiscount
import com.github.kr328.clash.design.model.CreamProduct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ShopTest : AppTest() {
    /**
     * With a null "service" extra the screen offers products to buy; with a service id it offers
     * renewals for that service, as the first test checks.
     */
    private fun showProducts(service: Int?) = Robolectric.buildActivity(ShowProductsActivity::class.java,
        Intent(api.context, ShowProductsActivity::class.java).putExtra("service", service)).setup().get()

    // The product rows on screen once the list is drawn
    private fun rows(show: ShowProductsActivity): List<ProductAdapter.Holder> {
        // This is a lambda so each call reads the current binding, which stays null until the
        // activity sets its design.
        val list = { show.design?.binding?.rvSections }
        idleUntil { list()?.adapter != null && list()!!.childCount > 0 }
        // Only attached children are mapped, so this returns the drawn rows; tests check the
        // adapter's itemCount separately to count all rows.
        return (0 until list()!!.childCount).map { list()!!.getChildViewHolder(list()!!.getChildAt(it)) as ProductAdapter.Holder }
    }

    /**
     * Finds the first RecyclerView in depth-first order, or null if there is none.
     */
    private fun find(v: View): RecyclerView? = v as? RecyclerView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    // The list of the latest dialog, once it shows
    private fun dialogList(): RecyclerView {
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        return find(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView)!!
    }

    // Clicks the row of the latest dialog's list whose title is the text
    private fun pick(text: String) {
        val list = dialogList()
        // The dialog can show before its rows are bound, so wait for the text before clicking.
        idleUntil { texts(list).contains(text) }
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).first() == text }.performClick()
        // Choosing a row must close the dialog.
        idleUntil { !ShadowAlertDialog.getLatestAlertDialog().isShowing }
    }

    /**
     * The id 1 comes back as selectedProduct, and 15.0 shows as "Total: 15.00" when no coupon is
     * chosen.
     */
    private val product = CreamProduct(1, "Standard 100G Monthly", 30, 100, 100, 15.0, false)

    private fun confirm(discount: CreamDiscount? = null) = Robolectric.buildActivity(ConfirmProductActivity::class.java,
        Intent(api.context, ConfirmProductActivity::class.java).putExtra("product", product).putExtra("discount", discount))
        .setup().get().also { a -> idleUntil { a.design != null } }

    /**
     * receiveResult delivers the called activity's result code and data to the caller's
     * onActivityResult, matched by the called activity's own intent.
     */
    private fun answer(caller: Activity, called: Activity) =
        shadowOf(caller).receiveResult(called.intent, shadowOf(called).resultCode, shadowOf(called).resultIntent)

    @Test
    fun productsForBuyWithoutTokenAndForRenewByService() {
        // Before any login, the buy list holds only the two new-user products.
        val buy = rows(showProducts(null))
        assertEquals(listOf("New User 50G Monthly", "New User 100G Quarterly"), buy.map { it.binding.tvName.text.toString() })
        // The price is shown as price, then "/", then the days.
        assertEquals("5.00 / 30 days", buy[0].binding.tvPrice.text.toString())

        api.login("alice@mail.example", "alice-pass")
        val renew = showProducts(101)
        assertEquals(listOf("Standard 100G Monthly", "Standard 100G Quarterly"), rows(renew).map { it.binding.tvName.text.toString() })
        // itemCount equals the number of drawn rows, so no renewal product is off screen.
        assertEquals(2, renew.design!!.binding.rvSections.adapter!!.itemCount)
        assertEquals(renew.getString(R.string.renew), renew.design!!.binding.tvTitle.text.toString())
    }

    @Test
    fun couponsSetThePriceAndConfirmReturnsTheChoice() {
        api.login("alice@mail.example", "alice-pass")
        val confirm = confirm()
        val b = confirm.design!!.binding
        // The coupon field is opened by raw touch events at (1,1), each with the given action,
        // rather than by performClick.
        fun tap(vararg actions: Int) = actions.forEach { b.inputCoupon.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }
        fun prices() = listOf(b.tvTotalPrice, b.tvDiscountPrice).filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
        // Only visible price views count; the discount line stays hidden until a coupon is chosen.
        assertEquals(listOf("Total: 15.00"), prices())

        tap(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)
        val list = dialogList()
        // Of the server's coupons, only the no-coupon row and the two that apply to product 1
        // remain.
        idleUntil { list.childCount == 3 }
        // The expired OLD10 and PREM30 (product 3 only) are left out.
        assertEquals(listOf("Do not use a coupon (selected)", "5.00 off", "20% off"), (0 until 3).map { texts(list.getChildAt(it)).first() })
        pick("5.00 off")
        // The 5.00 coupon on 15.00 leaves a total of 10.00.
        assertEquals(listOf("Total: 10.00", "Discount: 5.00"), prices())

        tap(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        // A second touch sequence opens a second coupon dialog, which makes two shown in total.
        idleUntil { ShadowDialog.getShownDialogs().size == 2 && ShadowAlertDialog.getLatestAlertDialog().isShowing }
        pick("20% off")
        // Twenty percent of 15.00 is 3.00, so the total drops to 12.00, and this coupon replaces
        // the previous one.
        assertEquals(listOf("Total: 12.00", "Discount: 3.00"), prices())
        assertEquals("20% off", b.inputCoupon.text.toString())

        b.btnConfirm.performClick()
        val data = shadowOf(confirm).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).resultCode)
        assertEquals(1, data.getIntExtra("selectedProduct", 0))
        // The result carries the coupon's code, not the label shown in the field.
        assertEquals("PCT20", data.getStringExtra("selectedCoupon"))
        // The default of true means this passes only if the extra is present and false.
        assertFalse(data.getBooleanExtra("renew", true))
        // No discount was offered to this screen, so none is returned.
        assertNull(data.getStringExtra("selectedDiscount"))
        assertTrue(confirm.isFinishing)
        // One tap opened one dialog each time.
        assertEquals(2, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun discountCodeCheckGivesItsThreeOutcomes() {
        fun verify(a: ConfirmProductActivity, code: String, outcome: Int) {
            a.design!!.binding.inputDiscount.setText(code)
            a.design!!.binding.btnVerify.performClick()
            idleUntil { ShadowToast.getTextOfLatestToast() == a.getString(outcome) }
        }
        // With no discount offered, any code is answered as not required.
        verify(confirm(), "SAVE", R.string.discount_code_not_required)
        val offered = confirm(CreamDiscount("10% off", "SAVE", true, 13.5, "2026-12-01"))
        // A code that differs from the offered one is rejected.
        verify(offered, "SAVE1", R.string.invalid_discount_code)
        // Surrounding spaces are ignored, so this matches the offered code.
        verify(offered, " SAVE ", R.string.discount_code_applied)
        offered.design!!.binding.btnConfirm.performClick()
        // The returned code is the trimmed one.
        assertEquals("SAVE", shadowOf(offered).resultIntent.getStringExtra("selectedDiscount"))
    }

    @Test
    fun shopCallbackGivesSuccessToastAndRefresh() {
        api.login("alice@mail.example", "alice-pass")
        api.userDataLoaded = true
        val account = start(AccountActivity::class.java)
        // The product screen opens asynchronously, so wait for the start request before building
        // it.
        account.startSelectProduct()
        idleUntil { shadowOf(account).peekNextStartedActivity() != null }
        val show = next(account, ShowProductsActivity::class.java)
        val products = rows(show)
        // The logged-in buyer sees three products, not the two shown to a new user.
        assertEquals(3, show.design!!.binding.rvSections.adapter!!.itemCount)
        products[0].binding.cardSelect.performClick()
        idleUntil { shadowOf(show).peekNextStartedActivity() != null }
        val confirm = next(show, ConfirmProductActivity::class.java)
        idleUntil { confirm.design != null }
        confirm.design!!.binding.btnConfirm.performClick()
        // The confirm result goes to the product screen, which then finishes and passes its own
        // result on to the account screen.
        answer(show, confirm)
        idleUntil { show.isFinishing }
        answer(account, show)

        idleUntil { shadowOf(account).peekNextStartedActivity() != null }
        val browser = next(account, BrowserActivity::class.java)
        val page = shadowOf(browser.design!!.binding.webview)
        // The token is any run of word characters and id=1 is the chosen product; gcode and dcode
        // are empty because no coupon or discount was chosen.
        assertTrue(page.lastLoadedUrl.matches(Regex("https://service.example/User/AddService\\?isapp=1&token=\\w+&id=1&gcode=&dcode=")))
        // The page's part: the shop calls back once paid.
        (page.getJavascriptInterface("interface") as BrowserDesign.JsObject).callback("{\"rt\":true}")
        // The browser's callback result reaches the account screen, which shows the success toast
        // and refreshes.
        answer(account, browser)
        idleUntil { ShadowToast.getTextOfLatestToast() == account.getString(R.string.buy_service_success) }
        // The refresh logs in again and, with no service chosen, offers the services.
        val list = dialogList()
        idleUntil { texts(list).containsAll(listOf("Standard 100G", "Premium 300G")) }
    }

    @Test
    fun browserReturnsCallbackJsonAndHandsOnLinks() {
        val url = "https://service.example/User/AddService?isapp=1"
        val controller = Robolectric.buildActivity(BrowserActivity::class.java,
            Intent(api.context, BrowserActivity::class.java).putExtra("url", url).putExtra("title", "Shop")).setup()
        val browser = controller.get()
        idleUntil { browser.design != null }
        val webview = browser.design!!.binding.webview
        // The page loads the "url" extra unchanged, and the "title" extra becomes the activity
        // title.
        assertEquals(url, shadowOf(webview).lastLoadedUrl)
        assertEquals("Shop", browser.title)

        // This calls the WebView client directly with a minimal main-frame GET request; a true
        // result means the app took the link away from the WebView.
        fun open(link: String) = shadowOf(webview).webViewClient.shouldOverrideUrlLoading(webview, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // The scheme link is taken over, but nothing on this device resolves it, so a toast says
        // it cannot be opened.
        assertTrue(open("alipays://platformapi/startapp?x=1"))
        idleUntil { ShadowToast.getTextOfLatestToast() == browser.getString(R.string.cannot_open_alipay) }
        val http = Intent(Intent.ACTION_VIEW, Uri.parse("http://pay.example/a"))
        // Registering a resolver gives the http link an app to open it.
        shadowOf(browser.packageManager).addResolveInfoForIntent(http, ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "other"; name = "other.View" }
        })
        assertTrue(open("http://pay.example/a"))
        // The link is handed to that app as an ACTION_VIEW intent with the same URI.
        assertEquals(http.data, shadowOf(browser).nextStartedActivity.data)
        // A link on the service's own https site stays in the WebView.
        assertFalse(open("https://service.example/User/Pay"))

        val json = "{\"rt\":true,\"msg\":\"paid\"}"
        (shadowOf(webview).getJavascriptInterface("interface") as BrowserDesign.JsObject).callback(json)
        // The callback's JSON is returned unchanged as the "result" extra, and the activity
        // finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(browser).resultCode)
        assertEquals(json, shadowOf(browser).resultIntent.getStringExtra("result"))
        assertTrue(browser.isFinishing)
        controller.destroy()
        // Destroying the activity must destroy the WebView and remove the JavaScript interface.
        idleUntil { shadowOf(webview).wasDestroyCalled() }
        assertNull(shadowOf(webview).getJavascriptInterface("interface"))
    }
}
