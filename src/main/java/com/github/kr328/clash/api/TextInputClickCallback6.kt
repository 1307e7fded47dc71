/*
 * Dialog button listener that reads the email field's current text and passes it as a string to
 * layoutInitial.
 */
package com.github.kr328.clash.api

import android.content.DialogInterface
import com.google.android.material.textfield.TextInputEditText

class TextInputClickCallback6(private val layoutInitial: (String) -> Unit, private val emailInput: TextInputEditText) : DialogInterface.OnClickListener
{
    override fun onClick(dialog: DialogInterface?, which: Int)
    {
        layoutInitial(emailInput.text.toString())
    }
}
