/*
 * Base for the app's coroutine-driven screens: each activity runs its abstract main in a
 * main-thread scope that is started in onCreate and cancelled in onDestroy. Lifecycle calls and
 * the broadcasts for service start, service stop and profile change become Event values on an
 * unbounded channel, which main reads beside its design's requests. The tryGetResult overloads run
 * work on the IO dispatcher and turn an error into a shown message and null.
 * startActivityForResult suspends until the other activity answers.
 */
package com.github.kr328.clash

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.github.kr328.clash.common.constants.Intents
import com.github.kr328.clash.common.util.intent
import com.github.kr328.clash.design.Design
import com.github.kr328.clash.design.store.UiStore
import com.github.kr328.clash.design.ui.ToastDuration
import com.github.kr328.clash.service.ClashService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

abstract class BaseActivity<D : Design<*>> : AppCompatActivity(), CoroutineScope by MainScope() {
    enum class Event {
        ActivityStart, ActivityStop, ClashStop, ClashStart, ProfileChanged
    }

    var design: D? = null
    /**
     * Unbounded, so trySend from the callbacks neither suspends nor drops an event while the
     * channel is open.
     */
    val events = Channel<Event>(Channel.UNLIMITED)
    val uiStore by lazy { UiStore(this) }
    var clashRunning = false
        private set

    /**
     * Gives each result request its own registry key: BaseActivity.0, BaseActivity.1, and so on.
     */
    private var nextRequestKey = 0

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intents.ACTION_CLASH_STARTED -> {
                    // The flag is set before the event is sent, so a handler that reads
                    // clashRunning sees the new state.
                    clashRunning = true
                    events.trySend(Event.ClashStart)
                }
                Intents.ACTION_CLASH_STOPPED -> {
                    clashRunning = false
                    events.trySend(Event.ClashStop)
                }
                Intents.ACTION_PROFILE_CHANGED -> events.trySend(Event.ProfileChanged)
            }
        }
    }

    abstract suspend fun main()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Seeded from the service before the receiver is registered; after that the broadcasts
        // keep it current.
        clashRunning = ClashService.running
        val filter = IntentFilter().apply {
            addAction(Intents.ACTION_CLASH_STARTED)
            addAction(Intents.ACTION_CLASH_STOPPED)
            addAction(Intents.ACTION_PROFILE_CHANGED)
        }
        // Not exported, so broadcasts from other apps do not reach this receiver.
        registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED)

        launch { main() }
    }

    override fun onStart() {
        super.onStart()
        events.trySend(Event.ActivityStart)
    }

    override fun onStop() {
        super.onStop()
        events.trySend(Event.ActivityStop)
    }

    override fun onDestroy() {
        // The receiver goes first so that no event arrives after the scopes end; cancelling the
        // activity's own scope stops main.
        unregisterReceiver(receiver)
        design?.cancel()
        cancel()
        super.onDestroy()
    }

    fun setContentDesign(design: D) {
        // Stored before the view is set, so showError and onDestroy can reach the design.
        this.design = design
        setContentView(design.root)
    }

    suspend fun <I, O> startActivityForResult(contract: ActivityResultContract<I, O>, input: I): O {
        return suspendCancellableCoroutine { ctx ->
            var launcher: androidx.activity.result.ActivityResultLauncher<I>? = null
            launcher = activityResultRegistry.register("BaseActivity.${nextRequestKey++}", contract) {
                // The launcher removes itself after its one result, so keys do not build up in the
                // registry.
                launcher?.unregister()
                ctx.resume(it)
            }
            launcher.launch(input)
        }
    }

    // Runs the block off the main thread; an error is shown and gives null.
    suspend fun <T> tryGetResult(content: suspend CoroutineScope.() -> T): T? = tryGetResult({}, content)

    suspend fun <T> tryGetResult(onError: () -> Unit, content: suspend CoroutineScope.() -> T): T? =
        tryGetResult(true, onError, content)

    suspend fun <T> tryGetResult(showError: Boolean, onError: () -> Unit, content: suspend CoroutineScope.() -> T): T? =
        tryGetResult(showError, { _: Throwable -> onError(); false }, content)

    fun tryRunThread(content: () -> Unit) {
        Thread {
            try {
                content()
            } catch (e: Exception) {
                // The error is handed to the UI thread, and the worker thread then ends.
                runOnUiThread { showError(e) }
            }
        }.start()
    }

    fun showError(e: Throwable) {
        // Falls back to toString when the message is null; nothing is shown before a design is
        // set.
        launch { design?.showToast(e.message ?: e.toString(), ToastDuration.Long) }
    }

    fun putLastState(intent: Intent, state: String) {
        intent.putLastState(state)
    }

    fun launchBrowser(url: String) {
        startActivity(BrowserActivity::class.intent.putExtra("url", url))
    }

    suspend fun startBrowser(title: String, url: String, callback: (String) -> Unit, onClose: () -> Unit) {
        val result = startActivityForResult(
            ActivityResultContracts.StartActivityForResult(),
            BrowserActivity::class.intent.putExtra("url", url).putExtra("title", title)
        )
        val data = result.data?.getStringExtra("result")
        // callback runs only on RESULT_OK with a non-null result extra; onClose runs on every path
        // that returns.
        if (result.resultCode == Activity.RESULT_OK && data != null)
            callback(data)
        onClose()
    }

    fun returnToLogin(logout: Boolean) {
        // The current screen finishes, and the login screen starts with the Logout flag as an
        // extra.
        finish()
        startActivity(LoginActivity::class.intent.putExtra("Logout", logout))
    }

    fun hideSoftKeyboard() {
        // There is nothing to hide when no view has focus.
        val view = currentFocus ?: return
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }
}

// With showError false, onError decides: it returns whether it has dealt with the error itself.
suspend fun <T> BaseActivity<*>.tryGetResult(
    showError: Boolean,
    onError: (Throwable) -> Boolean,
    content: suspend CoroutineScope.() -> T
): T? {
    return try {
        withContext(Dispatchers.IO) { content() }
    } catch (e: Exception) {
        // Cancellation is passed on rather than reported, so a cancelled scope stops instead of
        // showing an error.
        if (e is kotlinx.coroutines.CancellationException) throw e
        // With showError true the error is always shown; with false it is shown only when onError
        // returns false. Either way the result is null, so a null T cannot be told apart from a
        // failure.
        if (!onError(e) || showError) showError(e)
        null
    }
}

/**
 * Returns the intent so that calls can be chained.
 */
fun Intent.putLastState(state: String): Intent = putExtra("state_str", state)
