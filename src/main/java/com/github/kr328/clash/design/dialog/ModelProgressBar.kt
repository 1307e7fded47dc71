/*
 * ConfigureImpl backs each ModelProgressBarConfigure property directly with the
 * DialogFetchStatusBinding views: getters read the views' current state and setters write it, so
 * no value is cached. ModelProgressBarScope.configure accepts a suspend block that runs with such
 * a configure object as its receiver.
 */
package com.github.kr328.clash.design.dialog

import com.github.kr328.clash.design.databinding.DialogFetchStatusBinding

interface ModelProgressBarScope {
    suspend fun configure(block: suspend ModelProgressBarConfigure.() -> Unit)
}

interface ModelProgressBarConfigure {
    var text: CharSequence?
    var isIndeterminate: Boolean
    var progress: Int
}

abstract class ModelProgressBarConfigureImpl : ModelProgressBarConfigure

class ConfigureImpl(private val binding: DialogFetchStatusBinding) : ModelProgressBarConfigureImpl() {
    override var text: CharSequence?
        get() = binding.text.text
        set(value) {
            binding.text.text = value
        }
    override var isIndeterminate: Boolean
        get() = binding.progress.isIndeterminate
        set(value) {
            binding.progress.isIndeterminate = value
        }
    override var progress: Int
        get() = binding.progress.progress
        set(value) {
            // ProgressBar keeps the value within its own min..max range.
            binding.progress.progress = value
        }
}
