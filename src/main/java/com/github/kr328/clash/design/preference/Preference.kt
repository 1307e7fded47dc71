/*
 * Builds a settings list in code: preferenceScreen runs a block on a Screen, and category, switch
 * and selectableList append views to its vertical root in call order. Each row is a Pref whose
 * fetch closure copies its bound property into the view and whose onClick closure changes the
 * property, refetches and calls listener. Screen keeps every Pref so its fetch can refresh all
 * rows after outside changes.
 */
package com.github.kr328.clash.design.preference

import android.app.AlertDialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import kotlin.reflect.KMutableProperty0

fun interface OnChangedListener {
    fun onChanged()
}

class Screen(val context: Context) {
    val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    internal val prefs = mutableListOf<Pref>()

    /** Re-reads every row from its property. */
    fun fetch() = prefs.forEach { it.fetch() }
}

class Pref internal constructor(internal val view: View, internal val summary: TextView) {
    var listener: OnChangedListener? = null

    var enabled: Boolean
        get() = view.isEnabled
        set(value) {
            view.isEnabled = value
            // Disabled rows drop to half opacity; the row's click handler checks enabled at tap
            // time, so a disabled row ignores taps.
            view.alpha = if (value) 1f else 0.5f
        }

    /**
     * No-ops until setup in pref installs the row's own closures, before fetch first runs.
     */
    internal var fetch: () -> Unit = {}
    internal var onClick: () -> Unit = {}
}

fun preferenceScreen(context: Context, block: Screen.() -> Unit): Screen =
    Screen(context).apply(block)

fun Screen.category(text: Int) {
    // 16 dp in pixels, e.g. 32 at density 2.0; there is no bottom padding, so the header sits
    // right on its first row.
    val padding = (16 * context.resources.displayMetrics.density).toInt()

    root.addView(TextView(context).apply {
        setText(text)
        setPadding(padding, padding, padding, 0)
    })
}

/**
 * Order matters: setup installs fetch and onClick, configure then lets the caller adjust the row
 * (such as enabled or listener), and only then does fetch show the current value.
 */
private fun Screen.pref(icon: Int, title: Int, widget: View?, configure: Pref.() -> Unit, setup: Pref.() -> Unit) {
    val dp = context.resources.displayMetrics.density
    val padding = (16 * dp).toInt()
    val summary = TextView(context)
    val view = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        setPadding(padding, padding, padding, padding)
        addView(ImageView(context).apply { setImageResource(icon) },
            LinearLayout.LayoutParams((24 * dp).toInt(), (24 * dp).toInt()).apply { marginEnd = padding })
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply {
                setText(title)
                textSize = 16f
            })
            addView(summary)
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        if (widget != null) addView(widget)
    }

    val pref = Pref(view, summary).apply(setup)
    view.setOnClickListener { if (pref.enabled) pref.onClick() }
    pref.configure()
    pref.fetch()

    prefs += pref
    root.addView(view)
}

fun Screen.switch(
    value: KMutableProperty0<Boolean>,
    icon: Int,
    title: Int,
    summary: Int,
    configure: Pref.() -> Unit = {},
) {
    // The switch takes no taps itself, so every tap goes through the row's handler and the switch
    // just mirrors the property.
    val switch = Switch(context).apply {
        isClickable = false
        isFocusable = false
    }

    pref(icon, title, switch, configure) {
        this.summary.setText(summary)
        fetch = { switch.isChecked = value.get() }
        onClick = {
            value.set(!value.get())
            fetch()
            listener?.onChanged()
        }
    }
}

/**
 * The summary shows the text of the current value; a tap opens a single-choice dialog.
 */
fun <T> Screen.selectableList(
    value: KMutableProperty0<T>,
    values: Array<T>,
    valuesText: Array<Int>,
    icon: Int,
    title: Int,
    configure: Pref.() -> Unit = {},
) {
    pref(icon, title, null, configure) {
        // values and valuesText are parallel: e.g. ForceDark at index 2 of values shows
        // valuesText[2]; a value missing from values gives index -1 and the lookup throws.
        fetch = { summary.setText(valuesText[values.indexOf(value.get())]) }
        onClick = {
            AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(
                    valuesText.map { context.getText(it) }.toTypedArray(),
                    values.indexOf(value.get())
                ) { dialog, which ->
                    dialog.dismiss()
                    // Picking the current item only closes the dialog, with no write or listener
                    // call.
                    if (values[which] != value.get()) {
                        value.set(values[which])
                        fetch()
                        listener?.onChanged()
                    }
                }
                .show()
        }
    }
}
