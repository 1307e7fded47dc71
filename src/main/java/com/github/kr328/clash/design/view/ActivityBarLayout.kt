/*
 * A FrameLayout with no added behavior, giving the activity bar its own view type.
 */
package com.github.kr328.clash.design.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class ActivityBarLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
