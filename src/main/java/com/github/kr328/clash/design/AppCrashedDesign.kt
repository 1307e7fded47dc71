/*
 * Builds the screen shown after a crash: the inflated binding receives this design as its self
 * variable, the app bar is styled from the context, and its elevation is tied to the scroll view.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.github.kr328.clash.design.databinding.DesignAppCrashedBinding
import com.github.kr328.clash.design.util.applyFrom
import com.github.kr328.clash.design.util.bindAppBarElevation
import com.github.kr328.clash.design.util.root

class AppCrashedDesign(context: Context) : Design<Unit>(context) {
    val binding =
        DesignAppCrashedBinding.inflate(LayoutInflater.from(context), context.root, false)

    init {
        binding.self = this
        binding.activityBarLayout.applyFrom(context)
        binding.scrollRoot.bindAppBarElevation(binding.activityBarLayout)
    }

    override val root: View
        get() = binding.root
}
