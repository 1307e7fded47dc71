/*
 * Shows the settings screen and loops while the coroutine is active, waiting on activity events or
 * design requests. Each of the three requests opens its matching settings activity.
 */
package com.github.kr328.clash

import com.github.kr328.clash.common.util.intent
import com.github.kr328.clash.design.SettingsDesign
import kotlinx.coroutines.isActive
import kotlinx.coroutines.selects.select

class SettingsActivity : BaseActivity<SettingsDesign>() {
    override suspend fun main() {
        val design = SettingsDesign(this)

        setContentDesign(design)

        while (isActive) {
            select<Unit> {
                // Events are received so the select keeps taking from both channels, but nothing
                // is done with them.
                events.onReceive {

                }
                design.requests.onReceive {
                    when (it) {
                        SettingsDesign.Request.AppSettings ->
                            startActivity(AppSettingsActivity::class.intent)
                        SettingsDesign.Request.NetworkSettings ->
                            startActivity(NetworkSettingsActivity::class.intent)
                        SettingsDesign.Request.OverrideSettings ->
                            startActivity(OverrideSettingsActivity::class.intent)
                    }
                }
            }
        }
    }
}
