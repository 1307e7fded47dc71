package com.github.kr328.clash.design.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * Its scroll position is observed through setOnScrollChangeListener (see bindAppBarElevation).
 */
class ObservableScrollView(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs)
