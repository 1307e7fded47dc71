/*
 * Builds each row in code as a vertical LinearLayout and fills it from a list of services. A tap
 * on a row calls that service's own onClick with the service.
 */
package com.github.kr328.clash.design.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.design.model.Service

/**
 * Rows of title, summary (hidden when empty) and, if the service has trafficProgress, a bar.
 * dense rows (dialog lists) use less padding. A service's own color wins over cardColor.
 */
class ServiceAdapter(
    private val context: Context,
    private val items: List<Service>,
    private val dense: Boolean,
) : RecyclerView.Adapter<ServiceAdapter.Holder>() {
    /**
     * Read at bind time, so rows already bound keep the old color until they are bound again.
     */
    var cardColor: Int = Color.TRANSPARENT

    class Holder(val view: View, val title: TextView, val summary: TextView, val progress: ProgressBar) :
        RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        /**
         * 8 or 16 dp in pixels: at density 3.0 that is 24 or 48 px on each side.
         */
        val padding = ((if (dense) 8 else 16) * context.resources.displayMetrics.density).toInt()
        val title = TextView(context).apply { textSize = 16f }
        val summary = TextView(context)
        val progress = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
        val view = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // RecyclerView layout params make each row fill the list's width.
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setPadding(padding, padding, padding, padding)
            addView(title)
            addView(summary)
            addView(progress)
        }

        return Holder(view, title, summary, progress)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val service = items[position]
        val progress = service.trafficProgress

        holder.title.text = service.title
        holder.summary.text = service.summary
        // Each visibility is set both ways because holders are reused.
        holder.summary.visibility = if (service.summary.isEmpty()) View.GONE else View.VISIBLE
        holder.progress.visibility = if (progress == null) View.GONE else View.VISIBLE
        // The fraction is scaled to 0..100 and truncated, so 0.375 gives 37. A null value resets
        // the bar to 0, so a recycled row keeps no old value.
        holder.progress.progress = ((progress ?: 0f) * 100).toInt()
        holder.view.setBackgroundColor(service.color ?: cardColor)
        holder.view.setOnClickListener { service.onClick(service) }
    }

    override fun getItemCount() = items.size
}
