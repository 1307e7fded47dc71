package com.github.kr328.clash.design

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.github.kr328.clash.design.databinding.DesignLoginBinding
import com.github.kr328.clash.design.util.root

class LoginDesign(context: Context) : Design<LoginDesign.Request>(context) {
    enum class Request {
        DoLogin, BuyService, ForgetPassword, TryFor5Minutes
    }

    val binding = DesignLoginBinding.inflate(LayoutInflater.from(context), context.root, false)

    override val root: View
        get() = binding.root

    /** Shows the loading view and blocks the login button while a login runs. */
    var onLoading: Boolean = false
        set(value) {
            field = value
            binding.loading.visibility = if (value) View.VISIBLE else View.GONE
            binding.buttonLogin.isEnabled = !value
        }

    init {
        binding.setSelf(this)
        // The first pass writes the (setter-less) username into textUsername; running it now
        // keeps it from blanking the text the activity sets later.
        binding.executePendingBindings()
    }
}
