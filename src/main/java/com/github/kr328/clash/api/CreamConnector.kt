/*
 * Manages the client's account session against a remote API. It picks an API host from a persisted
 * comma-separated list, logs in, caches a short-lived token, downloads the chosen subscription
 * profile and exposes that text through a local HTTP server as a URL profile. One shared instance,
 * from getInstance or instance, holds all of this state: credentials, the profile list filled by
 * login, the active profile name, the downloaded text and the running server. The usual order is
 * init, login, selectProfile, downloadProfile and then generateLocalServerMetadata, because each
 * step reads what the step before it stored. Requests go through trySendRequest, and failures
 * surface as APIException built by makeAPIException.
 */
package com.github.kr328.clash.api

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.creamdata.clash.R
import com.github.kr328.clash.BaseActivity
import com.github.kr328.clash.common.Global
import com.github.kr328.clash.design.adapter.ServiceAdapter
import com.github.kr328.clash.design.model.CreamCoupon
import com.github.kr328.clash.design.model.CreamEmail
import com.github.kr328.clash.design.model.Service
import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.util.BooleanPreferenceImpl
import com.github.kr328.clash.util.FakeLocalServer
import com.github.kr328.clash.util.LongPreferenceImpl
import com.github.kr328.clash.util.OkHttpUtil
import com.github.kr328.clash.util.PreferenceProvider
import com.github.kr328.clash.util.StringPreferenceNotNull
import com.github.kr328.clash.util.StringPreferenceNullable
import fi.iki.elonen.NanoHTTPD
import java.io.IOException
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.UUID
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.closeQuietly
import org.json.JSONArray
import org.json.JSONObject

class CreamConnector : PreferenceProvider
{
    companion object
    {
        // Fixed identifier given to the Profile returned by generateLocalServerMetadata, so every
        // call reports the same UUID.
        val profileUUID = UUID(-3149217626391756265L, -6242361537710970514L)

        // Created eagerly when the companion initialises, so the native library in the init block
        // loads once; getInstance only returns this object.
        private val mInstance = CreamConnector()

        @Synchronized
        fun getInstance() = mInstance

        // Property form of getInstance; JvmName gives Java callers a getter named instance().
        val instance: CreamConnector
            @JvmName("instance") get() = getInstance()
    }

    val updateUrl = "https://portal.example/User/ClientVersion?client=AndroidVersion"
    val forgetUrl = "https://portal.example/User/RsetPassword"
    val updateDownloadUrl = "https://portal.example/soft/client-android.apk"
    override val context: Context
        get() = Global.application

    // Server started by generateLocalServerMetadata, or null after cleanupLocalServer.
    var localServer: FakeLocalServer? = null

    // In-memory name of the active profile; selectedProfile holds the persisted copy that init
    // restores.
    var activeProfile = ""
    var username = ""
    var password = ""
    var remember by BooleanPreferenceImpl("RememberMe")
    var savedUsername by StringPreferenceNullable("Username")
    var savedPassword by StringPreferenceNullable("Password")
    var logout: Boolean by BooleanPreferenceImpl("Logout")
    var currentProfile = CreamProfile()
    var selectedProfile by StringPreferenceNullable("SelectedProfile")

    var allProfiles = ArrayList<CreamProfile>()
    var userEmail = CreamEmail()
    var userDataLoaded = false

    var isLoggedIn = false
    var lastToken = ""
    // Millisecond time of the last token fetch; resetting it to 0 forces refreshToken to fetch
    // again.
    var lastTokenUpdateTime = 0L

    var currentDeviceId: String? = null
    // Comma-separated API hosts; the first entry is the host in use, and trySendRequest removes
    // hosts that fail.
    var mHostAddresses: String by StringPreferenceNotNull()
    var mLastUpdateTime: Long by LongPreferenceImpl()
    // Profile text from downloadProfileImpl, which the local server serves.
    var mProfileContent: String = ""
    // Guard that downloadProfile uses to refuse a second download while one is running.
    var downloading = false

    init {
        // Loads the native library behind encrypt; System.loadLibrary throws UnsatisfiedLinkError
        // when the library is absent, which would stop the singleton from being created.
        System.loadLibrary("bridge")
    }

    private external fun encrypt(bytes: ByteArray): ByteArray

    fun showProfileSelectDialog(context: Context, onSelected: () -> Unit = ProfileSelectEmptyCallback, onCancel: () -> Unit = ProfileSelectEmptyCallback)
    {
        // With no profiles only a message dialog is shown, and dismissing it in any way calls
        // onCancel.
        if(allProfiles.isEmpty())
        {
            AlertDialog.Builder(context)
                .setTitle(R.string.select_service)
                .setMessage(R.string.no_available_service_prompt)
                .setPositiveButton(R.string.ok, ClickCallback3())
                .setOnDismissListener { onCancel() }
                .create()
                .show()
        }
        else
        {
            val list = RecyclerView(ContextThemeWrapper(context, R.style.ScrollbarRecyclerView))
            list.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            val view = FrameLayout(context)
            view.setPadding(20, 20, 20, 20)
            view.addView(list)

            // onCancel fires only on a cancel, such as back or an outside tap; the dismiss after a
            // row click does not call it.
            val dialog = AlertDialog.Builder(context)
                .setTitle(R.string.select_service)
                .setView(view)
                .setOnCancelListener(CancelCallback1 { onCancel() })
                .create()

            // Limit the dialog height to 80% of the screen
            view.addOnLayoutChangeListener {
                    // Runs after every layout pass: if the content is taller than 80% of the
                    // screen, the window height is capped there. For example, on a 2000 px display
                    // a 1900 px list is capped at 1600 px.
                    v, _, _, _, _, _, _, _, _ ->
                    val currentDialog = dialog.window
                    val params = WindowManager.LayoutParams()
                    if(currentDialog != null)
                    {
                        val oldParams = currentDialog.attributes
                        if (oldParams != null)
                        {
                            params.copyFrom(oldParams)
                            if(v.height > (Resources.getSystem().displayMetrics.heightPixels * 0.8).toInt())
                            {
                               params.height = (Resources.getSystem().displayMetrics.heightPixels * 0.8).toInt()
                               val window = dialog.window
                               if (window != null)
                               {
                                  window.attributes = params
                               }
                            }
                        }
                    }
                }

            val profiles = allProfiles
            val profileTitleList = profiles.map { profile ->
                val selected = activeProfile == profile.profileName
                // The active profile is labelled with the selected_item_name format. Every row
                // click dismisses the dialog, but only a different profile is selected and
                // reported through onSelected; selectProfile can throw APIException from inside
                // this click.
                Service(if (selected) context.getString(R.string.selected_item_name, profile.profileName) else profile.profileName, "", {
                    dialog.dismiss()
                    if(!selected)
                    {
                        selectProfile(profile.profileName)
                        onSelected()
                    }
                })
            }

            val adapter = ServiceAdapter(context, profileTitleList, true).apply {
                cardColor = Color.parseColor("#00000000")
            }

            list.adapter = adapter
            list.layoutManager = LinearLayoutManager(context)
            dialog.show()
        }
    }

    // Exceptions from stop are swallowed, so localServer is cleared even when the shutdown fails.
    fun cleanupLocalServer()
    {
        val server = localServer
        if (server != null)
        {
            Log.i(server.logTag, "Shutting down proxy web server...")
            try {
                server.server.stop()
            }
            catch (e: Exception) {
            }
            Log.i(server.logTag, "Proxy web server shutdown completed")
        }
        localServer = null
    }

    fun downloadProfile(): Boolean
    {
        // A call made while a download is already running returns false at once and downloads
        // nothing.
        if (downloading) {
            return false
        }

        downloading = true
        try {
            downloadProfileImpl()
        }
        finally {
            // Reset in finally so an APIException from downloadProfileImpl cannot leave the flag
            // set; the exception still reaches the caller, and true is returned only after a
            // successful download.
            downloading = false
        }

        return true
    }

    // Sends one request to the current API host and makes at most five tries. With forcePost the
    // params go in a form body sent by POST; otherwise they go in the query and a GET is sent. Any
    // non-null response is returned even if its status is an error, so callers check it. After a
    // null result the failing host is dropped from the persisted list and the next try uses the
    // new first host; for example, "a,b,c" with a failing becomes "b,c". Returns null when the
    // tries run out or the current host is blank.
    fun trySendRequest(path: String,
                       param: Map<String, String> = emptyMap(),
                       forcePost: Boolean = false,
                       formParam: Map<String, String> = emptyMap()): Response?
    {
        // Path and query are built once; only the authority changes from one try to the next.
        val queryParams = Uri.Builder().scheme("https").path(path)
        if(!forcePost)
        {
            for ((key, value) in param)
                queryParams.appendQueryParameter(key, value)
        }

        var hostList = mHostAddresses.split(",")
        var triesCount = 0
        while(true)
        {
            val apiHost = getApiHost()
            if(apiHost.isBlank() || triesCount >= 5)
            {
                break
            }
            triesCount++

            val result = queryParams.encodedAuthority(apiHost).build().toString()
            val response =
                if (forcePost)
                {
                    // Send the parameters as a form body
                    val body = FormBody.Builder().apply {
                        for ((key, value) in param)
                            add(key, value)
                    }.build()
                    val request = Request.Builder()
                        .post(body)
                        .url(result)
                        .addHeader("Referer", "")
                        .addHeader("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.70 Safari/537.36")
                        .build()
                    try {
                        OkHttpUtil.instance.mOkHttpClient.newCall(request).execute()
                    }
                    catch (e: IOException) {
                        e.printStackTrace()
                        null
                    }
                }
                else
                    OkHttpUtil.instance.GET(result)

            if(response != null)
            {
                return response
            }

            // If the host is not in the list, nothing is removed and the same host is retried
            // until all five tries are used.
            val indexOfFailDomain = hostList.indexOf(apiHost)
            if(indexOfFailDomain != -1)
            {
                // Clean dead domain
                val temp = ArrayList(hostList)
                temp.removeAt(indexOfFailDomain)
                mHostAddresses = temp.joinToString(",")
                hostList = mHostAddresses.split(",")
            }
        }

        return null
    }

    // When obj is given, its msg is used as is, even if that key is absent. Otherwise the text is
    // "<resId text>: <errId text>", or only the errId text when resId is 0.
    fun makeAPIException(resId: Int = 0, errId: Int, obj: JSONObject? = null): APIException
    {
        val finalMessage = obj?.optString("msg") ?: "${if (resId != 0) "${Global.application.getString(resId)}: " else ""}${Global.application.getString(errId)}"
        return APIException(finalMessage)
    }

    // The host in use is the first list entry; trySendRequest moves to another host by removing a
    // failed one from the list.
    fun getApiHost(): String
    {
        return mHostAddresses.split(",").firstOrNull() ?: ""
    }

    // Restores the saved credentials and selection and forces the next refreshToken call to fetch.
    // It then derives currentDeviceId from the Android ID when that is usable, otherwise from
    // build properties, otherwise from a random UUID, and passes the result through the native
    // encrypt before hex-encoding it.
    @SuppressLint("HardwareIds")
    fun init()
    {
        activeProfile = selectedProfile ?: ""
        username = savedUsername ?: ""
        password = savedPassword ?: ""
        lastTokenUpdateTime = 0L

        var deviceId: String? = null

        val androidId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID)

        var candidateId: String?

        if (androidId.length > 0)
        {
            // Skip the well-known Android ID shared by many devices
            if("9774d56d682e549c" != androidId)
            {
                try {
                    // A name-based UUID, so the same Android ID always yields the same device id.
                    candidateId = UUID.nameUUIDFromBytes(androidId.toByteArray(charset("utf8")))
                            .toString()
                    if (candidateId.isNotEmpty())
                    deviceId = candidateId
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        if (deviceId == null || deviceId.isEmpty())
        {
            // Fallback input: each term is the last digit of a build field's length. For example,
            // a BOARD of "abcdefg" (7 characters) adds "7". The result is a 15-digit string whose
            // hash fills the UUID's high bits.
            candidateId =
                    "243" +
                            Build.BOARD.length % 10 +
                            Build.BRAND.length % 10 +
                            Build.DEVICE.length % 10 +
                            Build.DISPLAY.length % 10 +
                            Build.HOST.length % 10 +
                            Build.ID.length % 10 +
                            Build.MANUFACTURER.length % 10 +
                            Build.MODEL.length % 10 +
                            Build.PRODUCT.length % 10 +
                            Build.TAGS.length % 10 +
                            Build.TYPE.length % 10 +
                            Build.USER.length % 10
            deviceId = UUID(candidateId.hashCode().toLong(), -905839116L).toString()
        }

        if (deviceId?.isEmpty() == true)
            deviceId = UUID.randomUUID().toString()

        // deviceId is non-null at this point, because every branch above that could leave it null
        // or empty assigns it.
        val finalId = encrypt(deviceId!!.toByteArray(charset("utf8")))
        val sb = StringBuilder()

        for (b in finalId) {
            // Each byte becomes two lowercase hex digits; Formatter treats a negative Byte as
            // unsigned, so -1 gives "ff".
            sb.append(String.format("%02x", b))
        }

        currentDeviceId = sb.toString()
    }

    // Stores the credentials first, so refreshToken reuses them even if this login fails. When rt
    // is false, the server's msg becomes the exception text. On success the msg array replaces
    // allProfiles and the persisted logout flag is cleared.
    fun login(username: String, password: String)
    {
        this.username = username
        this.password = password

        val result = trySendRequest("/User/UserCLogin", mapOf("username" to username, "pwd" to password), true) ?: throw makeAPIException(R.string.login_failed, R.string.api_invalid_response)
        val jsonObj = getJsonAndDispose(result)

        if(!jsonObj.optBoolean("rt"))
        {
            throw makeAPIException(R.string.login_failed, R.string.invalid_credentials, jsonObj)
        }

        // Cleared only after rt is true, so a rejected login keeps the previous list.
        allProfiles.clear()
        val profileList = jsonObj.getJSONArray("msg")

        for (item in JsonArrayIterator(profileList))
        {
            // The iterator's last step reads one index past the end, where opt returns null, and
            // this check skips that step.
            if (item == null)
            {
                continue
            }
            val visitProfile = item as JSONObject
            val profile = CreamProfile(
                    visitProfile.getInt("MsId"),
                    visitProfile.getString("ProName"),
                    visitProfile.getDouble("Traffic"),
                    visitProfile.getDouble("UsedTraffic"),
                    visitProfile.getDouble("LimitTraffic"),
                    visitProfile.getString("EndTime"),
                    visitProfile.getString("NextDueTime"),
                    visitProfile.getString("Url"),
                    visitProfile.optString("ContinueService"))

            allProfiles.add(profile)
        }

        isLoggedIn = true
        logout = false
    }

    // Throws APIException for a blank name, an empty list or an unknown name. On success it
    // updates the current profile, the active name and the persisted selection together.
    fun selectProfile(name: String)
    {
        if(name.isBlank())
        {
            throw makeAPIException(R.string.select_profile_failed, R.string.service_not_found)
        }

        if(allProfiles.isEmpty())
        {
            throw makeAPIException(R.string.select_profile_failed, R.string.no_service_available)
        }

        // If several profiles share the name, the first one wins.
        val profile = allProfiles.filter { it.profileName == name }.firstOrNull()

        if(profile == null)
        {
            throw makeAPIException(R.string.select_profile_failed, R.string.service_not_found)
        }

        currentProfile = profile
        activeProfile = name
        selectedProfile = name
    }

    // Fetches currentProfile.url directly, without trySendRequest or the host list. A null result
    // or a non-success status throws; only a successful body updates mProfileContent and
    // mLastUpdateTime.
    fun downloadProfileImpl()
    {
        if(currentProfile.url.isBlank())
        {
            throw makeAPIException(R.string.download_profile_failed, R.string.no_selected_service)
        }

        val result = OkHttpUtil.instance.GET(currentProfile.url)
        if(result == null)
        {
            throw makeAPIException(R.string.download_profile_failed, R.string.api_invalid_response)
        }

        if (!result.isSuccessful)
        {
            result.closeQuietly()
            throw makeAPIException(R.string.download_profile_failed, R.string.login_expired)
        }
        mProfileContent = result.body.string()
        result.closeQuietly()
        mLastUpdateTime = System.currentTimeMillis()
    }


    // Shows a renewal dialog only when the active profile has non-blank continueService text,
    // which becomes the message. Renew runs onRenew, and the other button only closes the dialog.
    fun checkProfileRenew(activity: BaseActivity<*>, onRenew: () -> Unit)
    {
        val profile = allProfiles.filter { it.profileName == activeProfile}.firstOrNull() ?: return

        if(profile.continueService.isNullOrBlank())
        {
            return
        }

        AlertDialog.Builder(activity)
                .setTitle(R.string.renew_notice)
                .setMessage(profile.continueService)
                .setPositiveButton(R.string.renew, ClickCallback2(onRenew))
                .setNegativeButton(R.string.renew_refuse, ClickCallback3())
                .create()
                .show()
    }

    fun showTrafficPrompt(context: Context)
    {
        // Days are counted between midnights, and past dates count as 0 instead of a negative
        // number. Date strings that are not ISO dates throw DateTimeParseException.
        val today = LocalDate.now().atStartOfDay()
        val dueDate = LocalDate.parse(currentProfile.nextDueTime, DateTimeFormatter.ISO_DATE).atStartOfDay()
        val endDate = LocalDate.parse(currentProfile.endTime, DateTimeFormatter.ISO_DATE).atStartOfDay()

        val daysToNextDue = Duration.between(today, dueDate).toDays().coerceAtLeast(0)
        val daysToEnd = Duration.between(today, endDate).toDays().coerceAtLeast(0)

        // usedTraffic is multiplied by 2^30 and by 100 before formatting; for example, 0.5 gives
        // 53687091200.
        val trafficString = trafficString((1073741824 * 100L * currentProfile.usedTraffic).toLong())

        AlertDialog.Builder(context)
                .setTitle(R.string.service_info)
                .setMessage(context.getString(R.string.traffic_message_prompt, trafficString, daysToNextDue, daysToEnd))
                .setPositiveButton(R.string.ok, ClickCallback4())
                .create()
                .show()
    }

    // Returns the cached token while it is under 300 s old. For example, a token fetched at 0 ms
    // is reused by a call at 299000 ms, and a call at 300000 ms fetches a new one. The request
    // uses the stored username and password, so login or init must have set them.
    fun refreshToken(): String
    {
        val currentTime = System.currentTimeMillis()
        if(currentTime - lastTokenUpdateTime < 300 * 1000)
        {
            return lastToken
        }

        val response = trySendRequest("/User/UserToken", mapOf("username" to username, "pwd" to password), true)
                ?: throw makeAPIException(R.string.get_session_failed, R.string.api_invalid_response)

        val jsonObj = getJsonAndDispose(response)

        if(!jsonObj.optBoolean("rt"))
        {
            throw makeAPIException(R.string.get_session_failed, R.string.login_expired)
        }

        // The timestamp is set only after rt is true, so a failed fetch is retried on the next
        // call.
        lastTokenUpdateTime = System.currentTimeMillis()
        lastToken = jsonObj.optString("msg")
        return lastToken
    }

    fun refreshUserEmail()
    {
        // refreshToken runs first and can throw before any email request is sent.
        val response = trySendRequest("/User/CAccountEmailStatus", mapOf("token" to refreshToken()))
                ?: throw makeAPIException(R.string.get_user_email_failed, R.string.api_invalid_response)

        val jsonObj = getJsonAndDispose(response)

        // rt false counts as no data, and userEmail keeps its previous value.
        if(!jsonObj.optBoolean("rt"))
        {
            return
        }

        val emailInfoObj = jsonObj.getJSONObject("msg")
        // Email becomes null unless it is a JSON string; each flag is true only when its value
        // reads as "1".
        userEmail = CreamEmail(
                emailInfoObj.opt("Email") as? String,
                emailInfoObj.getString("IsRegist") == "1",
                emailInfoObj.getString("IsShowPwd") == "1"
        )
    }

    // Reads the whole body before closing the response; throws JSONException when the body is not
    // a JSON object.
    fun getJsonAndDispose(response: Response): JSONObject
    {
        val json = response.body.string()
        response.closeQuietly()
        return JSONObject(json)
    }

    // Lets a JSONArray work with Kotlin collection functions, as getList does with filterNotNull
    // and map.
    class IterableJSONArray(content: String) : JSONArray(content), Iterable<Any?>
    {
        override fun iterator(): Iterator<Any?>
        {
            return JsonArrayIterator(this)
        }
    }

    class JsonArrayIterator(val parent: JSONArray) : Iterator<Any?>
    {
        var mCurrentIndex = -1
        /**
         * hasNext compares the length with the last index read, so it allows one step past the
         * end, where next() gets null from opt; callers drop those nulls.
         */
        override fun hasNext(): Boolean
        {
            return parent.length() > 0 && parent.length() > mCurrentIndex
        }

        override fun next(): Any? = parent.opt(++mCurrentIndex)
    }

    // Sends a GET with param in the query and treats a non-success status as an error. It parses
    // the body as a JSON array, drops nulls and casts each remaining element to JSONObject before
    // lambda maps it. resId supplies the prefix of the error text.
    fun <T> getList(path: String,
                    param: Map<String, String>,
                    lambda: (JSONObject) -> T,
                    resId: Int): List<T>
    {
        val response = trySendRequest(path, param)
                ?: throw makeAPIException(resId, R.string.api_invalid_response)
        if (!response.isSuccessful)
        {
            response.closeQuietly()
            throw makeAPIException(resId, R.string.api_invalid_response)
        }

        val json = response.body.string()
        response.closeQuietly()

        val array = IterableJSONArray(json)
        return array.filterNotNull().map { lambda(it as JSONObject) }
    }

    // Like getList, but the body must be a JSON object whose rt is true; otherwise its msg is
    // thrown as an APIException.
    fun simpleGet(path: String, param: Map<String, String>, resId: Int)
    {
        val response = trySendRequest(path, param)
                ?: throw makeAPIException(resId, R.string.api_invalid_response)
        if (!response.isSuccessful)
        {
            response.closeQuietly()
            throw makeAPIException(resId, R.string.api_invalid_response)
        }

        val json = response.body.string()
        response.closeQuietly()
        val msgObj = JSONObject(json)
        if (msgObj.optBoolean("rt"))
        {
            return
        }

        throw APIException(msgObj.optString("msg"))
    }

    // Inside this class, these nested callbacks take precedence over the top-level classes of the
    // same name.
    class CancelCallback1(private val onCancel: () -> Unit) : DialogInterface.OnCancelListener
    {
        override fun onCancel(dialog: DialogInterface?)
        {
            onCancel.invoke()
        }
    }

    class ClickCallback2(private val onClick: () -> Unit) : DialogInterface.OnClickListener
    {
        override fun onClick(dialog: DialogInterface?, which: Int)
        {
            onClick.invoke()
        }
    }

    // No-op button listener: an AlertDialog closes on a button press by itself, so a plain OK or
    // refuse button needs nothing more.
    class ClickCallback3() : DialogInterface.OnClickListener
    {
        override fun onClick(dialog: DialogInterface?, which: Int)
        {
        }
    }

    class ClickCallback4() : DialogInterface.OnClickListener
    {
        override fun onClick(dialog: DialogInterface?, which: Int)
        {
        }
    }

    // Requires downloaded profile text. It stops any earlier server, starts a new one over
    // mProfileContent with NanoHTTPD's socket read timeout and daemon set to false, and returns a
    // URL profile that points at the server's address and port.
    fun generateLocalServerMetadata(): Profile
    {
        if(mProfileContent.isBlank())
        {
            throw makeAPIException(R.string.download_profile_failed, R.string.returned_empty_profile)
        }

        cleanupLocalServer()
        val server = FakeLocalServer(mProfileContent)
        localServer = server
        Log.i(server.logTag, "Starting up proxy web server...")
        server.server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false)
        Log.i(server.logTag, "Proxy web server started listening on ${server.localAddress}:${server.server.listeningPort}")

        return Profile(profileUUID, activeProfile, Profile.Type.Url, Uri.Builder().scheme("http").encodedAuthority("${server.localAddress}:${server.server.listeningPort}").build().toString(), true, 0L, 0L, false, false)
    }

    // init runs first, which reloads the saved credentials and recomputes the device id. The
    // fields below are then reset, and selectedProfile and logout are written to preferences.
    fun clearLoginStatus()
    {
        init()

        lastToken = ""
        mProfileContent = ""
        activeProfile = ""
        selectedProfile = ""
        currentProfile = CreamProfile()
        userEmail = CreamEmail()

        allProfiles.clear()
        userDataLoaded = false
        isLoggedIn = false
        logout = true
    }

    // Preference name reported to PreferenceProvider for the delegated settings above.
    override fun getPreferenceName() = "cream"

    // Creates a new parser object on each call.
    fun parseCoupon(obj: JSONObject) = ParseCouponReference()(obj)

    fun parseProduct(obj: JSONObject) = ParseProductReference()(obj)

    // The token is fetched before the request, so this call can also throw from refreshToken.
    fun getCoupons(): List<CreamCoupon> =
        getList("/User/GetCouponsForApp", mapOf("token" to refreshToken()), ::parseCoupon, R.string.api_invalid_response)

    // Lists a "do not use coupon" entry with a null id ahead of the coupons. The row whose id
    // equals selected.id is labelled as selected, so a selected coupon with a null id marks that
    // entry. CouponServiceCallback dismisses the dialog on any click and reports only a coupon
    // that differs from the current one.
    fun showCouponSelectDialog(context: Context, selected: CreamCoupon, coupons: List<CreamCoupon>, onCancel: () -> Unit = CouponSelectEmptyCallback, onSelected: (CreamCoupon) -> Unit)
    {
        val list = RecyclerView(ContextThemeWrapper(context, R.style.ScrollbarRecyclerView))
        val view = FrameLayout(context)
        view.setPadding(20, 20, 20, 20)
        view.addView(list)

        val dialog = AlertDialog.Builder(context)
                .setTitle(R.string.coupon)
                .setView(view)
                .setOnCancelListener(CancelCallback1 { onCancel() })
                .create()

        val none = CreamCoupon(null, context.getString(R.string.do_not_use_coupon), 1, 0, 0, null)
        list.adapter = ServiceAdapter(context, (listOf(none) + coupons).map { coupon ->
            val isSelected = coupon.id == selected.id
            Service(if (isSelected) context.getString(R.string.selected_item_name, coupon.name) else coupon.name, "",
                CouponServiceCallback(dialog, isSelected, onSelected, coupon))
        }, true).apply {
            cardColor = Color.parseColor("#00000000")
        }
        list.layoutManager = LinearLayoutManager(context)
        dialog.show()
    }

}
