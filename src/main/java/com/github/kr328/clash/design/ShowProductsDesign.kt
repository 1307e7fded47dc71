/*
 * Holds the product list screen's view, bound to this design with its activity bar set up; it has
 * no requests.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.github.kr328.clash.design.databinding.DesignShowProductsBinding
import com.github.kr328.clash.design.util.applyFrom
import com.github.kr328.clash.design.util.root

class ShowProductsDesign(context: Context) : Design<Unit>(context) {
    val binding = DesignShowProductsBinding.inflate(LayoutInflater.from(context), context.root, false)

    override val root: View
        get() = binding.root

    init {
        binding.setSelf(this)
        binding.activityBarLayout.applyFrom(context)
    }

    fun setLoading(loading: Boolean) {
        // GONE rather than INVISIBLE, so the hidden loading view takes no space.
        binding.loading.visibility = if (loading) View.VISIBLE else View.GONE
    }
}
