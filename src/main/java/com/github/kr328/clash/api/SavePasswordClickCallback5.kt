/*
 * Dialog button listener that passes the save-password layout's root view to layoutInitial,
 * whichever button was pressed.
 */
package com.github.kr328.clash.api

import android.content.DialogInterface
import com.github.kr328.clash.design.databinding.DesignSavePasswordBinding

class SavePasswordClickCallback5(private val layoutInitial: (android.view.View) -> Unit, private val savePasswordLayout: DesignSavePasswordBinding) : DialogInterface.OnClickListener
{
    override fun onClick(dialog: DialogInterface?, which: Int)
    {
        layoutInitial(savePasswordLayout.root)
    }
}
