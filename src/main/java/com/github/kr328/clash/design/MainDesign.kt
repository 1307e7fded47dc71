/*
 * Drives the main screen: clicks on the entry views and the cart button become requests. Four
 * stored values (running, mode, providers and profile name) are shown by refresh, which each
 * setter calls after storing its value. onFabInsets moves the cart button above the system bars,
 * and showAbout opens a dialog with the version.
 */
package com.github.kr328.clash.design

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import com.creamdata.clash.R
import com.github.kr328.clash.design.databinding.DesignMainBinding
import com.github.kr328.clash.design.util.applyFrom
import com.github.kr328.clash.design.util.root
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainDesign(context: Context) : Design<MainDesign.Request>(context) {
    enum class Request {
        ToggleStatus, Proxy, Account, Profiles, Logs, Settings, Help, About, MyService,
        Cancel, UpdatingProfile, LoginSuccess, UpdateProfileComplete
    }

    val binding = DesignMainBinding.inflate(LayoutInflater.from(context), context.root, false)

    override val root: View
        get() = binding.root

    /**
     * Read once from the layout, so each insets pass adds to the original margin. With 16 px and a
     * 48 px bar the margin is 64, and a second pass gives 64 again, not 112.
     */
    private val fabMargin = (binding.fabCart.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin

    private var running = false
    private var mode = ""
    private var hasProviders = false
    private var profileName: String? = null

    init {
        binding.setSelf(this)
        binding.activityBarLayout.applyFrom(context)

        mapOf(
            binding.statusCard to Request.ToggleStatus,
            binding.proxyEntry to Request.Proxy,
            binding.accountEntry to Request.Account,
            binding.profilesEntry to Request.Profiles,
            binding.logsEntry to Request.Logs,
            binding.settingsEntry to Request.Settings,
            binding.helpEntry to Request.Help,
            binding.aboutEntry to Request.About,
            binding.fabCart to Request.MyService,
        ).forEach { (view, r) ->
            view.setOnClickListener { request(r) }
        }

        // Fills the texts before any setter is called: stopped, an empty mode, no providers and
        // the not-selected profile.
        refresh()
    }

    fun setClashRunning(running: Boolean) {
        this.running = running
        refresh()
    }

    fun setMode(mode: String) {
        this.mode = mode
        refresh()
    }

    fun setHasProviders(has: Boolean) {
        hasProviders = has
        refresh()
    }

    /** May be called from a profile-manager block off the main thread. */
    suspend fun setProfileName(name: String?) = withContext(Dispatchers.Main) {
        // Switched to the main dispatcher because views may only be touched on the main thread.
        profileName = name
        refresh()
    }

    /**
     * Rewrites all four texts from the stored fields, so it may be called any number of times.
     */
    fun refresh() {
        binding.statusText.setText(if (running) R.string.running else R.string.stopped)
        binding.modeText.text = context.getString(R.string.mode_format, mode)
        binding.providersText.setText(if (hasProviders) R.string.has_providers else R.string.no_providers)
        binding.profileText.text =
            context.getString(R.string.profile_format, profileName ?: context.getString(R.string.not_selected))
    }

    fun showAbout(versionName: String) {
        AlertDialog.Builder(context)
            .setTitle(R.string.application_name)
            .setMessage(versionName)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    /** Keeps the cart button above the navigation bar. */
    fun onFabInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = fabMargin + insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        }

        // Returned unconsumed, so views after this one still get the insets.
        return insets
    }
}
