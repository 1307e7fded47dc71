/*
 * Lists products as cards: each row shows the name, duration, traffic text and price. A tap on the
 * card or on its select button passes that row's product to onSelect.
 */
package com.github.kr328.clash.design.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.creamdata.clash.R
import com.github.kr328.clash.design.databinding.AdapterProductBinding
import com.github.kr328.clash.design.model.CreamProduct

class ProductAdapter(
    private val context: Context,
    private val products: List<CreamProduct>,
    private val onSelect: (CreamProduct) -> Unit,
) : RecyclerView.Adapter<ProductAdapter.Holder>() {
    class Holder(val binding: AdapterProductBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(AdapterProductBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val product = products[position]
        val binding = holder.binding
        /**
         * Built on each bind, so a recycled holder always reports the product it now shows.
         */
        val select = View.OnClickListener { onSelect(product) }

        binding.setName(product.name)
        binding.setTotalDays(product.duration)
        binding.setDescription(context.getString(R.string.product_traffic, product.traffic))
        binding.setPrice(product.price)
        /**
         * Applies the values at once rather than on the next frame, so a recycled row never shows
         * the previous product's text.
         */
        binding.executePendingBindings()

        binding.cardSelect.setOnClickListener(select)
        /**
         * The button is optional: a layout without btn_select just skips it.
         */
        binding.root.findViewById<View>(R.id.btn_select)?.setOnClickListener(select)
    }

    override fun getItemCount() = products.size
}
