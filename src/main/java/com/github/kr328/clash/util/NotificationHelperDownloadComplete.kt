/*
 * Download-finished callback. It marks the shared helper successful and, when notifications are
 * enabled, turns the progress notification into a tap-to-install one. Nothing is posted unless
 * helper.notification was stored earlier by NotificationHelperShowNotification.
 */
package com.github.kr328.clash.util

import android.app.PendingIntent
import android.content.Intent

import androidx.core.content.FileProvider

import com.allenliu.versionchecklib.utils.ALog
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder
import com.creamdata.clash.R

import java.io.File

class NotificationHelperDownloadComplete(val helper: NotificationHelper, val file: File) : (DownloadBuilder?) -> Unit {
    override fun invoke(builder: DownloadBuilder?) {
        // This is set before the notification check, so success is recorded even when
        // notifications are off.
        helper.isDownloadSuccess = true
        if (builder!!.isShowNotification) {
            val intent = Intent(Intent.ACTION_VIEW)
            ALog.e("" + helper.context.packageName)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) //Grant temporary read permission to the content URI
            // The content URI uses the authority packageName + .versionProvider, which has to
            // match a declared FileProvider. The installer then reads the file through the
            // read-permission flag.
            val apkUri = FileProvider.getUriForFile(
                helper.context,
                helper.context.packageName + ".versionProvider",
                file
            )
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            val pendingIntent = PendingIntent.getActivity(helper.context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
            val notification = helper.notification
            if (notification != null) {
                notification.setContentIntent(pendingIntent)
                notification.setContentText(helper.context.getString(R.string.versionchecklib_download_finish))
                notification.setProgress(100, 100, false)
                // Clears this app's notifications, then reposts under id 1, the same id used for
                // the progress notification.
                helper.manager.cancelAll()
                helper.manager.notify(1, notification.build())
            }
        }

    }
}
