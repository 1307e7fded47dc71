/*
 * Holds the account screen's view and its set of requests. The inflated layout is bound to this
 * design, and its section list gets a vertical layout. setServices replaces the list's adapter
 * with a single ConcatAdapter that chains a header and a ServiceAdapter for each section.
 * handleRequest hands each request to an AccountMainRequestHandler built on this design.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.AccountMainRequestHandler
import com.github.kr328.clash.design.adapter.ServiceAdapter
import com.github.kr328.clash.design.databinding.DesignAccountBinding
import com.github.kr328.clash.design.model.ServiceSection
import com.github.kr328.clash.design.util.applyFrom
import com.github.kr328.clash.design.util.root

class AccountDesign(context: Context) : Design<AccountDesign.Request>(context) {
    enum class Request {
        CHANGE_PASS,
        SEND_EMAIL,
        UPDATING_PROFILE,
        UPDATE_ALREADY_IN_PROGRESS,
        UPDATE_PROFILE_DONE,
        REFRESHING_PROFILES,
        REFRESH_PROFILES_DONE,
        SET_EMAIL,
        CANCEL,
    }

    val binding = DesignAccountBinding.inflate(LayoutInflater.from(context), context.root, false)

    override val root: View
        get() = binding.root

    init {
        binding.setSelf(this)
        binding.activityBarLayout.applyFrom(context)
        binding.rvSections.layoutManager = LinearLayoutManager(context)
    }

    /** Each section is drawn as its title followed by its services. */
    fun setServices(sections: List<ServiceSection>) {
        // An empty list gives an adapter with no items; each call builds fresh adapters rather
        // than updating the old ones.
        binding.rvSections.adapter = ConcatAdapter(sections.flatMap {
            listOf(HeaderAdapter(it.title), ServiceAdapter(context, it.services, false))
        })
    }

    suspend fun handleRequest(r: Request) = AccountMainRequestHandler(this)(r)

    private class HeaderAdapter(private val title: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // 16 dp in pixels: at a density of 2.0 this is 32 px, used on the left, top and right.
            val padding = (16 * parent.resources.displayMetrics.density).toInt()

            return object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                text = title
                setPadding(padding, padding, padding, 0)
            }) {}
        }

        // The title is set when the holder is created and never rebound. ConcatAdapter's default
        // isolated view types keep a header holder from being reused under another header's title.
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit

        override fun getItemCount() = 1
    }
}
