/*
 * Wraps the product confirmation layout as a design with no request type of its own; the layout is
 * bound to this design, and its activity bar is set up from the context.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.github.kr328.clash.design.databinding.DesignConfirmProductBinding
import com.github.kr328.clash.design.util.applyFrom
import com.github.kr328.clash.design.util.root

class ConfirmProductDesign(context: Context) : Design<Unit>(context) {
    val binding = DesignConfirmProductBinding.inflate(LayoutInflater.from(context), context.root, false)

    override val root: View
        get() = binding.root

    init {
        binding.setSelf(this)
        binding.activityBarLayout.applyFrom(context)
    }
}
