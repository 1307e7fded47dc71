/*
 * Runs the app settings screen. It builds an AppSettingsDesign and passes itself as the Behavior,
 * so the design reads and writes autoRestart here. It then waits on activity events and design
 * requests until the coroutine is cancelled. Each start of the activity refetches the design's
 * values, and a recreate-all request reapplies dark mode before rebuilding every activity in
 * ActivityStack.
 */
package com.github.kr328.clash

import android.content.ComponentName
import android.content.pm.PackageManager
import com.github.kr328.clash.design.AppSettingsDesign
import com.github.kr328.clash.design.model.Behavior
import com.github.kr328.clash.service.store.ServiceStore
import kotlinx.coroutines.isActive
import kotlinx.coroutines.selects.select

class AppSettingsActivity : BaseActivity<AppSettingsDesign>(), Behavior {
    // Auto restart is driven by enabling or disabling the RestartReceiver component
    override var autoRestart: Boolean
        get() = packageManager.getComponentEnabledSetting(ComponentName(this, RestartReceiver::class.java)) ==
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        set(value) {
            // The getter treats only ENABLED as true, so the default state and DISABLED both read
            // back as false.
            val state = if (value)
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            else
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED

            // DONT_KILL_APP asks the package manager not to kill the app's process when the
            // component state changes.
            packageManager.setComponentEnabledSetting(ComponentName(this, RestartReceiver::class.java), state, PackageManager.DONT_KILL_APP)
        }

    override suspend fun main() {
        val design = AppSettingsDesign(this, uiStore, ServiceStore(this), this,clashRunning)

        setContentDesign(design)

        while (isActive) {
            select<Unit> {
                events.onReceive {
                    when (it) {
                        // The design reloads its values each time the activity starts, not only on
                        // first launch.
                        Event.ActivityStart -> design.fetch()
                        else -> Unit
                    }
                }
                design.requests.onReceive {
                    when (it) {
                        AppSettingsDesign.Request.ReCreateAllActivities -> {
                            applyDarkMode(uiStore.darkMode)
                            // Dark mode is applied first so that every recreated activity comes up
                            // with the new setting.
                            ActivityStack.forEach { it.recreate() }
                        }
                    }
                }
            }
        }
    }
}
