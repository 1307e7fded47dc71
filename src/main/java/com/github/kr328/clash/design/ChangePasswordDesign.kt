/*
 * Builds the change-password form from three password fields, each wrapped in a TextInputLayout
 * that shows its error. checkError holds the rules for one field, ChangePasswordClickListener runs
 * them over all three, and requestSubmit triggers that listener directly. Typing into a field
 * clears only that field's error.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.creamdata.clash.R
import com.github.kr328.clash.design.databinding.DesignChangePasswordBinding
import com.github.kr328.clash.design.util.applyFrom
import com.github.kr328.clash.design.util.root
import com.google.android.material.textfield.TextInputLayout

class ChangePasswordDesign(context: Context) : Design<Unit>(context) {
    val binding = DesignChangePasswordBinding.inflate(LayoutInflater.from(context), context.root, false)

    init {
        binding.self = this
        binding.activityBarLayout.applyFrom(context)

        // Editing the new password does not clear a mismatch error on the repeat field; that error
        // stays until the repeat field changes or the next submit recomputes it.
        binding.inputOldPass.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.layoutOldPass.error = null
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        binding.inputNewPass.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.layoutNewPass.error = null
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        binding.inputRepeatPass.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.layoutRepeatPass.error = null
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // Both bound password variables start empty; the click listener passes these variables,
        // not the field texts, to its callback.
        binding.setOldPassword("")
        binding.setNewPassword("")
    }

    /**
     * Sets or clears layout.error for one field. A null range skips the length rule and a null
     * matchText skips the match rule, so with both null the error is only cleared.
     */
    fun checkError(text: EditText, layout: TextInputLayout, range: IntRange?, matchText: EditText?) {
        var errMsg: String? = null

        if (range != null && text.text != null) {
            // With range 6..200, a 201-character entry fails and the message shows the bounds 6
            // and 200.
            if (text.text!!.length !in range) {
                errMsg = text.context.getString(R.string.length_limit_format, range.first, range.last)
            }
        }

        // The match rule runs only when the length check passed, so at most one message is shown.
        if (errMsg == null && matchText != null) {
            val expected = matchText.text.toString()
            val typed = text.text
            // A null typed text never equals the non-null expected string, so it counts as a
            // mismatch.
            if (!expected.contentEquals(typed)) {
                errMsg = text.context.getString(R.string.two_input_does_not_match)
            }
        }

        if (errMsg == null) {
            layout.error = null
        } else {
            layout.error = errMsg
        }
    }

    /**
     * Runs the checks of the confirm button; onSuccess gets the bound old and new passwords.
     */
    fun requestSubmit(confirm: Button, cancel: Button, old: String, new: String, onSuccess: (String, String) -> Unit) {
        ChangePasswordClickListener(this, binding, onSuccess).onClick(confirm)
    }

    override val root: View
        get() = binding.root
}
