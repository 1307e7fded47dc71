/*
 * Shared state that the download callbacks read and update: the notification builder, the progress
 * text template, outcome flags and progress.
 */
package com.github.kr328.clash.util

import android.app.NotificationManager
import android.content.Context

import androidx.core.app.NotificationCompat

class NotificationHelper(val context: Context) {
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    var notification: NotificationCompat.Builder? = null
    var contentText: String? = null
    var isFailed = false
    var isDownloadSuccess = false
    var currentProgress = 0
}
