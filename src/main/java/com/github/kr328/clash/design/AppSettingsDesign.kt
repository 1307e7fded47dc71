/*
 * Builds the app settings screen as a preference list whose rows read and write properties of the
 * given behavior, UI store and service store. Rows are grouped under three categories. Changing
 * the dark mode sends a request on the design's channel asking the host to recreate all
 * activities. The built Screen is kept so fetch can refresh every row after the stores change
 * elsewhere.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.creamdata.clash.R
import com.github.kr328.clash.design.databinding.DesignSettingsCommonBinding
import com.github.kr328.clash.design.model.Behavior
import com.github.kr328.clash.design.model.DarkMode
import com.github.kr328.clash.design.preference.OnChangedListener
import com.github.kr328.clash.design.preference.Screen
import com.github.kr328.clash.design.preference.category
import com.github.kr328.clash.design.preference.preferenceScreen
import com.github.kr328.clash.design.preference.selectableList
import com.github.kr328.clash.design.preference.switch
import com.github.kr328.clash.design.store.UiStore
import com.github.kr328.clash.design.util.applyFrom
import com.github.kr328.clash.design.util.bindAppBarElevation
import com.github.kr328.clash.design.util.root
import com.github.kr328.clash.service.store.ServiceStore

class AppSettingsDesign(
    context: Context,
    uiStore: UiStore,
    srvStore: ServiceStore,
    behavior: Behavior,
    running: Boolean,
) : Design<AppSettingsDesign.Request>(context) {
    /**
     * The only request this design emits; it is sent from the dark-mode row's listener.
     */
    enum class Request {
        ReCreateAllActivities,
    }

    val binding = DesignSettingsCommonBinding
        .inflate(LayoutInflater.from(context), context.root)

    override val root: View
        get() = binding.root

    /**
     * Assigned inside init by the also call once the preference screen is built; fetch depends on
     * it being set.
     */
    private lateinit var screen: Screen

    init {
        binding.surface = surface
        binding.activityBarLayout.applyFrom(context)
        binding.scrollRoot.bindAppBarElevation(binding.activityBarLayout)
        binding.content.addView(preferenceScreen(context) {
            category(R.string.behavior)

            // Bound through a property reference, so the row reads and writes behavior.autoRestart
            // itself.
            switch(
                behavior::autoRestart,
                icon = R.drawable.ic_baseline_restore,
                title = R.string.auto_restart,
                summary = R.string.allow_clash_auto_restart,
            )

            category(R.string.interface_)

            selectableList(
                value = uiStore::darkMode,
                values = DarkMode.values(),
                valuesText = arrayOf(
                    R.string.follow_system_android_10,
                    R.string.always_light,
                    R.string.always_dark
                ),
                icon = R.drawable.ic_baseline_brightness_4,
                title = R.string.dark_mode
            ) {
                // Theme changes need every activity to be recreated
                listener = OnChangedListener {
                    // trySend does not suspend, so it can be called from this plain callback; its
                    // result is ignored.
                    requests.trySend(Request.ReCreateAllActivities)
                }
            }

            category(R.string.service)

            switch(
                srvStore::showTraffic,
                icon = R.drawable.ic_baseline_domain,
                title = R.string.show_traffic,
                summary = R.string.show_traffic_summary,
            ) {
                // running is a constructor value, so the enabled state is fixed when the design is
                // built: while the service is running, this row cannot be toggled.
                enabled = !running
            }
        }.also { screen = it }.root)
    }

    /** Re-reads every row from its property. */
    fun fetch() = screen.fetch()
}
