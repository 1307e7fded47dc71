package com.github.kr328.clash.design.ui

import androidx.databinding.BaseObservable

class Surface : BaseObservable() {
    /**
     * A public field because the bindings read it directly. It stays at zero: the window's decor
     * fits the system windows, so nothing here pads for them.
     */
    @JvmField
    var insets = Insets()
}
