package com.github.kr328.clash.design.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * A clickable text row of the settings screen; its text comes from android:text.
 */
class ActionLabel(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    init {
        isClickable = true
    }
}
