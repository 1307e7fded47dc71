/*
 * Adapts a no-argument lambda into a dialog button listener that ignores the dialog and button
 * index.
 */
package com.github.kr328.clash.api

import android.content.DialogInterface

class ClickCallback3(private val onClick: () -> Unit) : DialogInterface.OnClickListener
{
    override fun onClick(dialog: DialogInterface?, which: Int)
    {
        onClick.invoke()
    }
}
