/*
 * Runs the home screen: main() installs the MainDesign, copies state from the Clash service and
 * the profile manager into it, and starts a version check and a profile refresh once per
 * application process. It then loops forever, using select to take whichever comes first: an app
 * event, a UI request from the design, or a one-second tick that is only listened for while Clash
 * is running. updateProfile drives the account flow through the shared CreamConnector object. That
 * flow looks up hosts, logs in, refreshes the token and email, selects a profile, then downloads
 * and imports it. It reports progress as design requests, which the same loop turns into toasts.
 */
package com.github.kr328.clash

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.view.ViewCompat
import androidx.core.view.drawToBitmap
import com.allenliu.versionchecklib.core.http.AllenHttp
import com.allenliu.versionchecklib.utils.AllenEventBusUtil
import com.allenliu.versionchecklib.v2.builder.UIData
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener
import com.allenliu.versionchecklib.v2.net.RequestVersionManager
import com.creamdata.clash.R
import com.github.kr328.clash.api.CreamConnector
import com.github.kr328.clash.common.util.intent
import com.github.kr328.clash.common.util.ticker
import com.github.kr328.clash.util.startClashService
import com.github.kr328.clash.util.stopClashService
import com.github.kr328.clash.design.MainDesign
import com.github.kr328.clash.design.databinding.DesignSavePasswordBinding
import com.github.kr328.clash.design.ui.ToastDuration
import com.github.kr328.clash.service.remote.IProfileManager
import com.github.kr328.clash.util.DownloadBuilder
import com.github.kr328.clash.util.RequestVersionBuilder
import com.github.kr328.clash.util.withClash
import com.github.kr328.clash.util.withProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import okhttp3.internal.closeQuietly
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.concurrent.TimeUnit

class MainActivity : BaseActivity<MainDesign>() {

    /**
     * The same object that main() gets again through CreamConnector.getInstance() for the update
     * URLs; updateProfile reads and writes its login, host and profile fields.
     */
    val api = CreamConnector.getInstance()

    /**
     * Runs the package-manager lookup on the IO dispatcher so the About request does not block the
     * main thread.
     */
    private suspend fun queryAppVersionName(): String {
        return withContext(Dispatchers.IO) {
            queryAppVersionNameTask(this@MainActivity)
        }
    }

    /**
     * Refuses to start unless an active profile exists and is imported, and offers a shortcut to
     * AccountActivity instead. A non-null intent from startClashService is launched for a result.
     * startClashService is called a second time only when that result is RESULT_OK, and any
     * exception is shown as a toast.
     */
    private suspend fun startClash(design: MainDesign) {
        val active = withProfile {
            queryActive()
        }

        if (active == null || !active.imported) {
            design.showToast(R.string.no_profile_selected, ToastDuration.Long) {
                setAction(R.string.profiles) {
                    startActivity(AccountActivity::class.intent)
                }
            }

            return
        }

        val intent = startClashService(this)
        if (intent != null) {
            try {
                val result = startActivityForResult(StartActivityForResult(), intent)

                if (result.resultCode == Activity.RESULT_OK) {
                    startClashService(this)
                }
            } catch (e: Exception) {
                this.design?.showToast(R.string.unable_to_start_vpn, ToastDuration.Long)
            }
        }
    }

    /**
     * Re-syncs the whole screen: the running flag, the proxy mode, whether any providers exist and
     * the active profile name. handleEvent calls this for every value received on events.
     */
    suspend fun fetch(design: MainDesign) {
        design.setClashRunning(clashRunning)

        val state = withClash { fetchState() }
        val providers = withClash { fetchProviders() }

        design.setMode(state.mode)
        design.setHasProviders(providers.isNotEmpty())

        withProfile {
            fetchActiveProfile(design)
        }
    }

    /**
     * Each branch of the select loop runs on this coroutine, so a slow suspend call such as
     * startClash delays every other request and tick until it returns.
     */
    override suspend fun main() {
        val design = MainDesign(this)

        setContentDesign(design)

        // The cart button gets window insets through design.onFabInsets. requestApplyInsets makes
        // the listener run now instead of waiting for the next inset change.
        ViewCompat.setOnApplyWindowInsetsListener(design.binding.fabCart, design::onFabInsets)
        design.binding.fabCart.requestApplyInsets()
        fetch(design)

        // runOnce lives on the application object, so recreating this activity (for example on
        // rotation) does not repeat the update check or the profile refresh.
        if (!(application as MainApplication).runOnce) {
            (application as MainApplication).runOnce = true
            RequestVersionBuilder().apply {
                requestUrl = CreamConnector.getInstance().updateUrl
                requestVersionListener = object : RequestVersionListener {
                    override fun onRequestVersionSuccess(result: String?): UIData? {
                        try {
                            val obj = JSONObject(result.toString())
                            // Expects a JSON body whose rt flag marks success and whose msg holds
                            // a version name. Any msg other than the literal below builds dialog
                            // data; for example, msg "1.1.9" gives the title new_version filled
                            // with 1.1.9.
                            if (obj.optBoolean("rt")) {
                                val msg = obj.getString("msg")
                                if (msg != "1.1.8") {
                                    return UIData.create()
                                        .setTitle(getString(R.string.new_version, msg))
                                        .setContent(getString(R.string.update_description))
                                        .setDownloadUrl(CreamConnector.getInstance().updateDownloadUrl)
                                }
                            }
                        } catch (e: Exception) {
                            // Reached on a malformed body or a missing msg. This includes a null
                            // result, whose toString() is "null" and is not valid JSON. No dialog
                            // data is returned in that case.
                            Toast.makeText(
                                this@MainActivity,
                                getString(R.string.fetch_update_failed),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                        // No UIData means no update dialog is built.
                        return null
                    }

                    override fun onRequestVersionFailure(message: String?) {
                        Toast.makeText(this@MainActivity, message, Toast.LENGTH_SHORT).show()
                    }
                }
            }.let {
                DownloadBuilder(it).run {
                    notificationBuilder.contentTitle = getString(R.string.application_name)
                    if (apkName == null) {
                        // Strips every dot from the package name, so com.example.app becomes
                        // comexampleapp.
                        apkName = applicationContext.packageName.replace("\\.".toRegex(), "")
                    }

                    // An icon of 0 means none was set, so the application's own icon from its
                    // ApplicationInfo is used. A lookup failure only prints the stack trace and
                    // leaves 0 in place.
                    if (notificationBuilder.icon == 0x0) {
                        try {
                            notificationBuilder.icon =
                                packageManager.getApplicationInfo(
                                    packageName,
                                    PackageManager.GET_META_DATA
                                ).icon
                        } catch (e: PackageManager.NameNotFoundException) {
                            e.printStackTrace()
                        }
                    }

                    if (downloadAPKPath == null) {
                        // Uses the app-specific external downloads folder on Q and later, and the
                        // external cache before Q. When external storage is not mounted it uses
                        // the internal files folder. All three get the same subfolder name.
                        val dirPath: String = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                "${getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath}/AllenVersionPath/"
                            } else {
                                externalCacheDir.toString() + "/AllenVersionPath/"
                            }
                        } else {
                            "${filesDir.absolutePath}/AllenVersionPath/"
                        }
                        val file = File(dirPath)
                        if (!file.exists()) {
                            file.mkdirs()
                        }

                        downloadAPKPath = dirPath
                    }

                    // Adds a trailing separator, so ".../downloads" becomes ".../downloads/"; a
                    // path that already ends in one is left unchanged.
                    if (!downloadAPKPath.endsWith(File.separator)) {
                        downloadAPKPath += File.separator
                    }

                    // With a request builder, the version request goes through
                    // RequestVersionManager; without one, download() is called directly.
                    if (requestVersionBuilder != null) {
                        RequestVersionManager.getInstance().requestVersion(this, this@MainActivity)
                    } else {
                        download(this@MainActivity)
                    }
                }
            }
            updateProfile()
        }

        // Ticks once a second; the select below only takes a tick while Clash is running.
        val ticker = ticker(TimeUnit.SECONDS.toMillis(1))

        while (isActive) {
            select<Unit> {
                events.onReceive {
                    handleEvent(this@MainActivity, design)
                }

                design.requests.onReceive {
                    when (it) {
                        MainDesign.Request.ToggleStatus -> {
                            // Stopping needs nothing more, while starting goes through startClash
                            // for the profile check and the permission result.
                            if (clashRunning)
                                stopClashService(this@MainActivity)
                            else
                                startClash(design)
                        }
                        MainDesign.Request.Proxy -> {
                            startActivity(ProxyActivity::class.intent)
                        }
                        MainDesign.Request.Account -> {
                            startActivity(AccountActivity::class.intent)
                        }
                        MainDesign.Request.Profiles -> {
                            startActivity(ProvidersActivity::class.intent)
                        }
                        MainDesign.Request.Logs -> {
                            startActivity(LogsActivity::class.intent)
                        }
                        MainDesign.Request.Settings -> {
                            startActivity(SettingsActivity::class.intent)
                        }
                        MainDesign.Request.Help -> {
                            startActivity(HelpActivity::class.intent)
                        }
                        MainDesign.Request.About -> {
                            val versionName = queryAppVersionName()

                            design.showAbout(versionName)
                        }
                        // Cancel only closes the dialog. Renew and buy both open AccountActivity,
                        // with the last state set to "renew" or "buy" so it opens in that mode.
                        MainDesign.Request.MyService -> {
                            AlertDialog.Builder(this@MainActivity)
                                .setTitle(R.string.shopping_cart)
                                .setNeutralButton(R.string.cancel) { _, _ ->

                                }
                                .setNegativeButton(R.string.renew_service) { _, _ ->
                                    startActivity(
                                        AccountActivity::class.intent.putLastState(
                                            "renew"
                                        )
                                    )
                                }
                                .setPositiveButton(R.string.buy_new_service) { _, _ ->
                                    startActivity(
                                        AccountActivity::class.intent.putLastState(
                                            "buy"
                                        )
                                    )
                                }
                                .create().show()
                        }
                        MainDesign.Request.Cancel -> {
                            design.showToast(R.string.cancel, ToastDuration.Short)
                        }
                        // These four requests come from updateProfile calling design.request,
                        // which lets its progress appear through this loop.
                        MainDesign.Request.UpdatingProfile -> {
                            design.showToast(R.string.updating_profile, ToastDuration.Indefinite)
                        }
                        MainDesign.Request.LoginSuccess -> {
                            design.showToast(
                                R.string.login_success_fetching,
                                ToastDuration.Indefinite
                            )
                        }
                        MainDesign.Request.UpdateProfileComplete -> {
                            design.showToast(R.string.update_profile_completed, ToastDuration.Short)
                        }
                    }
                }

                // The tick clause is added only when clashRunning is true, and the condition is
                // read again on every pass. So a stopped Clash gets no periodic refresh, and the
                // next pass after it starts includes ticks again.
                if (clashRunning) {
                    ticker.onReceive {
                        design.refresh()
                    }
                }
            }
        }
    }

    /**
     * Cancels every pending call on the version-check HTTP client and posts two sticky events
     * before the normal teardown. updateProfile does the same on logout.
     */
    override fun onDestroy() {
        AllenHttp.getHttpClient().dispatcher.cancelAll()
        AllenEventBusUtil.sendEventBusStick(104)
        AllenEventBusUtil.sendEventBusStick(103)
        super.onDestroy()
    }

    fun updateProfile() {
        // A logged-out connector skips the whole refresh: pending update traffic is cancelled and
        // returnToLogin(true) is called instead.
        if (api.logout) {
            AllenHttp.getHttpClient().dispatcher.cancelAll()
            AllenEventBusUtil.sendEventBusStick(104)
            AllenEventBusUtil.sendEventBusStick(103)
            returnToLogin(true)
            return
        }

        launch {
            design?.request(MainDesign.Request.UpdatingProfile)

            // One callback is shared by both tryGetResult calls and importProfile, so a failure at
            // any stage leads to returnToLogin(false).
            val onErrorLogout = { returnToLogin(false) }

            // A null result from tryGetResult ends the coroutine at this stage, so later stages
            // never run with a partial login.
            tryGetResult(true, onErrorLogout) {
                val response = api.trySendRequest("/User/GetApiDomain")
                // A failed or null response keeps the previous mHostAddresses. The body is read
                // before the response is closed, because reading it afterwards would fail.
                if (response != null && response.isSuccessful) {
                    val hosts = response.body.string()
                    response.closeQuietly()
                    api.mHostAddresses = hosts
                } else response?.closeQuietly()

                // Blank saved credentials cannot log in, so this is raised as an API error with
                // the not_logged_in message and handled by tryGetResult.
                if (api.username.isBlank() || api.password.isBlank()) {
                    throw api.makeAPIException(errId = R.string.not_logged_in)
                }

                // An existing session is reused; either way, the token and user email are
                // refreshed afterwards.
                if (!api.isLoggedIn) {
                    api.login(api.username, api.password)
                }

                api.refreshToken()
                api.refreshUserEmail()

                // Selecting the saved profile again keeps the server side in step with it; a blank
                // name is left to the selection dialog further down.
                if (!api.activeProfile.isBlank()) {
                    api.selectProfile(api.activeProfile)
                }

                api.userDataLoaded = true
            } ?: return@launch

            // Saves a snapshot of the given view as a JPEG into the DCIM folder
            val saveToGallery: (View) -> Unit = saveToGallery@{ view ->
                val name = "SavedLogin_" + Date().time
                // drawToBitmap needs a view that has been laid out. That holds here because it is
                // only called from a button of the dialog that shows this view.
                val bitmap = view.drawToBitmap(Bitmap.Config.ARGB_8888)
                val format = Bitmap.CompressFormat.JPEG

                // The format is fixed to JPEG above, so this always picks "image/jpeg" and ".jpg";
                // the other branches only matter if the format changes.
                val (mimeType, extension) = when (format) {
                    Bitmap.CompressFormat.JPEG -> "image/jpeg" to ".jpg"
                    Bitmap.CompressFormat.PNG -> "image/png" to ".png"
                    else -> "image/webp" to ".webp"
                }

                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, name + extension)
                    put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                    // RELATIVE_PATH puts the image under DCIM in shared storage. The file name has
                    // the form SavedLogin_ followed by the current time in milliseconds.
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
                }

                val resolver = contentResolver
                var uri: Uri? = null

                try {
                    // A null insert result is turned into an IOException, so every failure goes
                    // through the single catch below.
                    uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                        ?: throw IOException("Failed to create new MediaStore record.")

                    // Quality 95 is used; compress returning false and a null stream both become
                    // IOExceptions.
                    resolver.openOutputStream(uri)?.use {
                        if (!bitmap.compress(format, 95, it)) {
                            throw IOException("Failed to save bitmap.")
                        }
                    } ?: throw IOException("Failed to open output stream.")
                } catch (e: IOException) {
                    // Deletes a record that was inserted but not fully written, so no empty image
                    // stays in the gallery.
                    uri?.let { resolver.delete(it, null, null) }
                    showError(e)
                    return@saveToGallery
                }

                // A new coroutine is launched because showToast must run inside one, and this
                // lambda is called from a plain dialog click listener.
                this@MainActivity.launch {
                    design?.showToast(getString(R.string.saved_to, name), ToastDuration.Short)
                }
            }

            // The dialog is only offered when the user email data sets showPassword; it shows the
            // saved credentials and can save a snapshot of itself.
            if (api.userEmail.showPassword) {
                val dialogBinding = DesignSavePasswordBinding.inflate(LayoutInflater.from(this@MainActivity), null, false)

                dialogBinding.username = api.savedUsername
                dialogBinding.password = api.savedPassword

                AlertDialog.Builder(this@MainActivity)
                    .setTitle(R.string.save_password)
                    .setView(dialogBinding.root)
                    .setPositiveButton(R.string.save_to_device) { _, _ ->
                        saveToGallery(dialogBinding.root)
                    }
                    .setNegativeButton(R.string.close) { _, _ ->

                    }
                    .create().show()
            }

            // With no active profile, the flow stops at a selection dialog. Picking a profile runs
            // updateProfile again on the UI thread from the start, and cancelling shows the cancel
            // toast.
            if (api.activeProfile.isBlank()) {
                api.showProfileSelectDialog(this@MainActivity, {
                    runOnUiThread {
                        updateProfile()
                    }
                }) {
                    design?.request(MainDesign.Request.Cancel)
                }
                return@launch
            }

            design?.request(MainDesign.Request.LoginSuccess)

            // The check runs before the download; when it calls back, it opens AccountActivity in
            // renew mode.
            api.checkProfileRenew(this@MainActivity) {
                startActivity(AccountActivity::class.intent.putLastState("renew"))
            }

            // The download and the import each stop the coroutine on failure, so
            // UpdateProfileComplete is requested only after both succeed.
            tryGetResult(true, onErrorLogout) {
                api.downloadProfile()
            } ?: return@launch

            importProfile(api, onErrorLogout) ?: return@launch

            design?.request(MainDesign.Request.UpdateProfileComplete)
        }
    }
}

/**
 * Falls back to an empty string when the package has no versionName.
 */
fun queryAppVersionNameTask(context: Context): String =
    context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

/**
 * Every event triggers a full fetch; the event's value is not used.
 */
suspend fun handleEvent(activity: MainActivity, design: MainDesign) = activity.fetch(design)

/**
 * A missing active profile passes a null name to the design.
 */
suspend fun IProfileManager.fetchActiveProfile(design: MainDesign) = design.setProfileName(queryActive()?.name)
