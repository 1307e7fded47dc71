/*
 * Download-start callback. When notifications are enabled, it creates a low-importance channel and
 * posts a progress notification under id 1. The builder is saved in helper.notification so later
 * callbacks, such as the completion handler, can update that same notification. helper.contentText
 * keeps the progress template so later percentages can be formatted into it.
 */
package com.github.kr328.clash.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.RingtoneManager

import androidx.core.app.NotificationCompat

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder
import com.allenliu.versionchecklib.v2.builder.NotificationBuilder
import com.creamdata.clash.R

class NotificationHelperShowNotification(private val helper: NotificationHelper) : (DownloadBuilder?) -> Unit {
    override fun invoke(builder: DownloadBuilder?) {
        if (builder!!.isShowNotification) {
            val name = helper.context.getString(R.string.version_service_notifications)
            val notificationBuilder: NotificationBuilder = builder.notificationBuilder
            // The channel id is fixed, so calling createNotificationChannel again updates the
            // existing channel instead of adding another.
            val channelId = "0"
            val channel = NotificationChannel(
                channelId,
                name,
                NotificationManager.IMPORTANCE_LOW
            )
            channel.enableLights(false)
            channel.lightColor = Color.RED
            channel.enableVibration(false)
            val manager = helper.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
            val notification = NotificationCompat.Builder(helper.context, channelId).run {
                setAutoCancel(true)
                setSmallIcon(builder.notificationBuilder.icon)
                setContentTitle(notificationBuilder.contentTitle ?: helper.context.getString(R.string.app_name))
                setTicker(helper.context.getString(R.string.versionchecklib_downloading))
                helper.contentText = helper.context.getString(R.string.versionchecklib_download_progress)
                // Formats the template with 0 as the starting progress, so the template must take
                // one numeric argument.
                setContentText(String.format(helper.contentText!!, 0))
                val notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val ringtone = RingtoneManager.getRingtone(helper.context, notificationUri)
                // Plays the default notification sound directly. getRingtone can return null,
                // which is why a safe call is used here.
                ringtone?.play()
                this
            }
            helper.notification = notification
            helper.manager.notify(1, helper.notification?.build())
        }

    }
}
