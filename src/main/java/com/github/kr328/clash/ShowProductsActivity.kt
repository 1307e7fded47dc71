/*
 * Lists purchasable products, either for a new service or for renewing the service whose id comes
 * in the "service" extra. Products are fetched in a separate lifecycle coroutine, while main keeps
 * looping over events and design requests and does nothing with either. Tapping a product launches
 * ConfirmProductActivity with the product and the renew flag. An OK result from it is passed back
 * to this activity's caller before this screen closes.
 */
package com.github.kr328.clash

import android.app.Activity
import androidx.activity.result.contract.ActivityResultContracts
import com.github.kr328.clash.common.util.intent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.creamdata.clash.R
import com.github.kr328.clash.api.CreamConnector
import com.github.kr328.clash.design.ShowProductsDesign
import com.github.kr328.clash.design.adapter.ProductAdapter
import com.github.kr328.clash.design.model.CreamProduct
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import org.json.JSONObject

class ShowProductsActivity : BaseActivity<ShowProductsDesign>() {

    override suspend fun main() {
        val design = ShowProductsDesign(this)
        setContentDesign(design)

        // A missing extra reads as 0, which means a new purchase; any non-zero id marks a renewal
        // and switches the title.
        val serviceId = intent.getIntExtra("service", 0)
        val renew = serviceId != 0

        val creamConnector = CreamConnector.getInstance()

        val title = when (serviceId) {
            0 -> getString(R.string.buy_new_service)
            else -> getString(R.string.renew)
        }

        design.binding.tvTitle.text = title

        lifecycleScope.launch {
            var products = emptyList<CreamProduct>()

            design.setLoading(true)

            tryGetResult {
                val data = HashMap<String, String>()
                // When not logged in, the request goes out without a token or msid. Only a
                // positive service id is added as msid.
                if (creamConnector.isLoggedIn) {
                    if (serviceId > 0)
                        data["msid"] = serviceId.toString()
                    data["token"] = creamConnector.refreshToken()
                }

                creamConnector.getList("/User/GetProductsForApp", data, getProductsParser(creamConnector), R.string.get_products_failed)
            }?.let {
                products = it
            }

            design.setLoading(false)
            design.binding.rvSections.adapter = ProductAdapter(design.binding.rvSections.context, products, { product ->
                lifecycleScope.launch {
                    design.setLoading(true)

                    design.setLoading(false)

                    val result = startActivityForResult(
                        ActivityResultContracts.StartActivityForResult(),
                        ConfirmProductActivity::class.intent
                            .putExtra("product", product)
                            .putExtra("renew", renew)
                    )

                    // Any other result code leaves this screen open. On OK the returned data is
                    // forwarded, and the screen closes without a transition animation.
                    if (result.resultCode == Activity.RESULT_OK) {
                        setResult(Activity.RESULT_OK, result.data)
                        finish()
                        overridePendingTransition(0, 0)
                    }
                }
            }
            )
            design.binding.rvSections.layoutManager = LinearLayoutManager(design.binding.rvSections.context)
        }

        while (isActive) {
            select<Unit> {
                events.onReceive {

                }
                design.requests.onReceive {

                }
            }
        }
    }

}

/**
 * Passes the connector's own parseProduct as the per-object parser for getList.
 */
fun getProductsParser(c: CreamConnector): (JSONObject) -> CreamProduct = c::parseProduct
