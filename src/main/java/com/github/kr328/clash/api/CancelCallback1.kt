/*
 * Adapts a Kotlin lambda into a dialog cancel listener, ignoring which dialog fired it.
 */
package com.github.kr328.clash.api

import android.content.DialogInterface

class CancelCallback1(private val onCancel: () -> Unit) : DialogInterface.OnCancelListener
{
    override fun onCancel(dialog: DialogInterface?)
    {
        onCancel.invoke()
    }
}
