package com.github.kr328.clash.design.ui

import androidx.databinding.BaseObservable
import com.github.kr328.clash.design.BR

class Surface : BaseObservable() {
    /**
     * A public field because the bindings read it directly. Change it through [updateInsets] so
     * the bindings are told (property id BR.insets).
     */
    @JvmField
    var insets = Insets()

    fun updateInsets(insets: Insets) {
        this.insets = insets
        notifyPropertyChanged(BR.insets)
    }
}
