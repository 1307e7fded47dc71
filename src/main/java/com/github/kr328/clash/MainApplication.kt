package com.github.kr328.clash

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import com.github.kr328.clash.api.CreamConnector
import com.github.kr328.clash.common.Global
import com.github.kr328.clash.common.util.intent
import com.github.kr328.clash.design.model.DarkMode
import com.github.kr328.clash.design.store.UiStore

open class MainApplication : Application() {
    // False until the first MainActivity of this process has run its start-up work.
    var runOnce = false

    override fun onCreate() {
        super.onCreate()

        Global.init(this)
        CreamConnector.instance.init()
        applyDarkMode(UiStore(this).darkMode)
        registerActivityLifecycleCallbacks(ActivityStack)

        // An uncaught exception shows the crash screen instead of ending silently
        val default = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            try {
                startActivity(AppCrashedActivity::class.intent
                    .putExtra("logs", e.stackTraceToString())
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK))
                // The broken process ends; the crash screen comes up in a new one
                android.os.Process.killProcess(android.os.Process.myPid())
            } catch (ignored: Exception) {
                default?.uncaughtException(thread, e)
            }
        }
    }
}

fun applyDarkMode(mode: DarkMode) {
    AppCompatDelegate.setDefaultNightMode(
        when (mode) {
            DarkMode.Auto -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            DarkMode.ForceLight -> AppCompatDelegate.MODE_NIGHT_NO
            DarkMode.ForceDark -> AppCompatDelegate.MODE_NIGHT_YES
        }
    )
}
