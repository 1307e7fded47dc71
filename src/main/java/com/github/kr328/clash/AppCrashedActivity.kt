/*
 * Shows the crash screen: the stack trace passed in the "logs" extra fills the log view, and the
 * loop then drains activity events and screen requests until the scope is cancelled.
 */
package com.github.kr328.clash

import com.github.kr328.clash.design.AppCrashedDesign
import kotlinx.coroutines.isActive
import kotlinx.coroutines.selects.select

class AppCrashedActivity : BaseActivity<AppCrashedDesign>() {
    override suspend fun main() {
        val design = AppCrashedDesign(this)

        setContentDesign(design)

        design.binding.logs.text = intent.getStringExtra("logs")

        while (isActive) {
            select<Unit> {
                events.onReceive {
                }
                design.requests.onReceive {
                }
            }
        }
    }
}
