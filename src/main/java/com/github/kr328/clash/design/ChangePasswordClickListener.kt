/*
 * Validates the three password fields on click and calls function with the bound old and new
 * passwords only if every check passes. Each checkError call sets or clears its own field's error.
 * The old password is checked with no rules, so its error is only cleared. Any remaining error, or
 * any blank field, ends the click silently.
 */
package com.github.kr328.clash.design

import android.view.View
import com.github.kr328.clash.design.databinding.DesignChangePasswordBinding

class ChangePasswordClickListener(private val design: ChangePasswordDesign,
                                  private val binding: DesignChangePasswordBinding,
                                  private val function: (String, String) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        // Both new fields must be 6 to 200 characters long; a 5-character entry gets the length
        // error, and its match check is skipped.
        val rangePass = 6..200
        design.checkError(binding.inputOldPass, binding.layoutOldPass, null, null)
        design.checkError(binding.inputNewPass, binding.layoutNewPass, rangePass, binding.inputRepeatPass)
        design.checkError(binding.inputRepeatPass, binding.layoutRepeatPass, rangePass, binding.inputNewPass)

        val layouts = arrayOf(binding.layoutOldPass, binding.layoutNewPass, binding.layoutRepeatPass)
        if (layouts.firstOrNull { it.error != null } == null) {
            val editTexts = arrayOf(binding.inputOldPass, binding.inputNewPass, binding.inputRepeatPass)
            if (editTexts.firstOrNull { it.text.isNullOrBlank() } == null) {
                function(binding.oldPassword, binding.newPassword)
            }
        }
    }
}
