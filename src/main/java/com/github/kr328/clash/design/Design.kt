/*
 * Base for each screen's view holder: a subclass supplies the root view, and requests of type R go
 * onto an unbounded channel that the activity reads. Messages appear as snackbars on the root or
 * as plain toasts. Each design runs its own main scope.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.view.View
import android.widget.Toast
import com.github.kr328.clash.design.ui.Surface
import com.github.kr328.clash.design.ui.ToastDuration
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.Channel

abstract class Design<R>(val context: Context) : CoroutineScope by MainScope() {
    abstract val root: View

    @JvmField
    val surface = Surface()

    @JvmField
    val requests = Channel<R>(Channel.UNLIMITED)

    fun request(request: R) {
        // The channel is unbounded, so trySend neither suspends nor drops a request while the
        // channel is open.
        requests.trySend(request)
    }

    suspend fun showToast(resId: Int, duration: ToastDuration, configure: Snackbar.() -> Unit = {}) =
        showToast(context.getText(resId), duration, configure)

    suspend fun showToast(message: CharSequence, duration: ToastDuration, configure: Snackbar.() -> Unit = {}) {
        val length = when (duration) {
            ToastDuration.Short -> Snackbar.LENGTH_SHORT
            ToastDuration.Long -> Snackbar.LENGTH_LONG
            ToastDuration.Indefinite -> Snackbar.LENGTH_INDEFINITE
        }

        Snackbar.make(root, message, length).apply(configure).show()
    }

    fun showToast(resId: Int, duration: Int) {
        Toast.makeText(context, resId, duration).show()
    }
}
