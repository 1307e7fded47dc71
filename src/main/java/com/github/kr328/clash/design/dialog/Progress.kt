/*
 * Shows a non-cancelable dialog holding the fetch-status layout while the caller's suspending
 * block runs, then dismisses it. The block gets a scope whose configure calls run a nested block
 * on the main dispatcher against one configure object built from the dialog's binding.
 */
package com.github.kr328.clash.design.dialog

import android.content.Context
import android.view.LayoutInflater
import com.creamdata.clash.R
import com.github.kr328.clash.design.databinding.DialogFetchStatusBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun withModelProgressBar(context: Context, configuration: suspend ModelProgressBarScope.() -> Unit) {
    val layoutInflater = LayoutInflater.from(context)
    val binding = DialogFetchStatusBinding.inflate(
        layoutInflater,
        null,
        false
    )

    val dialog = MaterialAlertDialogBuilder(context).apply {
        setCancelable(false)

        setView(binding.root)
    }.show()

    val configureImpl: ModelProgressBarConfigureImpl = ConfigureImpl(binding)

    // Configuration blocks always run on the main thread, since they touch the dialog's views
    val scope = object : ModelProgressBarScope {
        override suspend fun configure(block: suspend ModelProgressBarConfigure.() -> Unit) {
            withContext(Dispatchers.Main) {
                configureImpl.block()
            }
        }
    }

    try {
        scope.configuration()
    } finally {
        // Because this is in finally, the dialog closes whether the block returns, throws or is
        // cancelled.
        dialog.dismiss()
    }
}
