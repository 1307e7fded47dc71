package com.github.kr328.clash.design.util

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.github.kr328.clash.design.view.ActivityBarLayout
import com.github.kr328.clash.design.view.ObservableScrollView

/**
 * Shows the activity's title in the bar.
 */
fun ActivityBarLayout.applyFrom(context: Context) {
    if (context !is Activity) return

    addView(TextView(context).apply {
        text = context.title
        textSize = 20f
        gravity = Gravity.CENTER_VERTICAL
        setPadding((16 * resources.displayMetrics.density).toInt(), 0, 0, 0)
    }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
}

/**
 * The bar is raised while the content is scrolled away from the top.
 */
fun ObservableScrollView.bindAppBarElevation(bar: ActivityBarLayout) {
    val elevation = 4 * resources.displayMetrics.density

    setOnScrollChangeListener { _, _, y, _, _ ->
        bar.elevation = if (y > 0) elevation else 0f
    }
}

/**
 * The activity's content view, used as the parent when a design inflates its layout.
 */
val Context.root: ViewGroup?
    get() = (this as? Activity)?.findViewById(android.R.id.content)
