/*
 * Runs the override settings screen: after its design is set, the loop waits on activity events,
 * which it ignores, and on design requests. It handles one at a time until the activity's scope is
 * cancelled.
 */
package com.github.kr328.clash

import com.creamdata.clash.R
import com.github.kr328.clash.design.OverrideSettingsDesign
import com.github.kr328.clash.design.ui.ToastDuration
import com.github.kr328.clash.util.withClash
import kotlinx.coroutines.isActive
import kotlinx.coroutines.selects.select

class OverrideSettingsActivity : BaseActivity<OverrideSettingsDesign>() {
    override suspend fun main() {
        val design = OverrideSettingsDesign(this)

        setContentDesign(design)

        while (isActive) {
            select<Unit> {
                events.onReceive {
                }
                design.requests.onReceive {
                    when (it) {
                        OverrideSettingsDesign.Request.ResetOverride -> {
                            // The override is cleared through withClash before the toast, so the
                            // confirmation appears only after clearOverride returns.
                            withClash { clearOverride() }
                            design.showToast(R.string.reset_override_done, ToastDuration.Short)
                        }
                    }
                }
            }
        }
    }
}
