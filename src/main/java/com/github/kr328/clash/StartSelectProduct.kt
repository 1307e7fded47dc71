/*
 * Opens the product picker and builds a purchase or renewal URL from the chosen product, discount
 * and coupon. It opens that URL in a browser and refreshes the profiles on success. A null
 * serviceId means a new purchase, and a non-null one renews that service.
 */
package com.github.kr328.clash

import android.app.Activity
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import com.github.kr328.clash.common.util.intent
import com.creamdata.clash.R
import com.github.kr328.clash.api.CreamConnector

suspend fun AccountActivity.startSelectProduct(serviceId: Int?)
{
  val renewing = serviceId != null
  val title = getString(if (renewing) R.string.renew else R.string.buy_new_service)

  val activityResult = startActivityForResult(
    ActivityResultContracts.StartActivityForResult(),
    ShowProductsActivity::class.intent.putExtra("service", serviceId)
  )
  if (activityResult.resultCode != Activity.RESULT_OK)
    return
  // A cancelled or empty result ends the flow before any network call.
  val intent = activityResult.data ?: return

  // A missing product falls back to 0 and missing codes fall back to empty strings, and each goes
  // into the URL as it is.
  val id = intent.getIntExtra("selectedProduct", 0)
  val discount = intent.getStringExtra("selectedDiscount") ?: ""
  val coupon = intent.getStringExtra("selectedCoupon") ?: ""

  val url = tryGetResult {
    val conn = CreamConnector.instance
    // Logged-out users get a URL without a token. Otherwise refreshToken() supplies one, and a
    // non-null serviceId picks the renewal endpoint with msid.
    if (!conn.isLoggedIn)
      "https://service.example/User/UnLoginAddService?isapp=1&id=$id&dcode=$discount"
    else if (serviceId == null)
      "https://service.example/User/AddService?isapp=1&token=${conn.refreshToken()}&id=$id&gcode=${coupon}&dcode=$discount"
    else
      "https://service.example/User/ContinueService?isapp=1&token=${conn.refreshToken()}&msid=$serviceId&id=$id&gcode=${coupon}&dcode=$discount"
  }
  // A null result from tryGetResult stops here, so no browser opens.
  if (url == null)
    return

  startBrowser(
    title,
    url,
    {
      // The success callback shows a toast that matches renewing and then refreshes the profiles;
      // the second callback does nothing.
      Toast.makeText(
        this,
        if (renewing)
          R.string.renew_service_success
        else
          R.string.buy_service_success,
        Toast.LENGTH_SHORT
      ).show()
      refreshProfiles()
    },
    { }
  )
}

suspend fun AccountActivity.selectProductTask() = startSelectProduct(null)

fun renewCurrentProduct(activity: AccountActivity, api: CreamConnector) = AccountRenewCurrentProductAction(activity, api)()
