/*
 * Streams the response body to the target file in 8 KiB chunks on OkHttp's callback thread. Before
 * that, download shows the start notification, keeps the call in downloadCall and enqueues it.
 * When copying completes, the file goes to NotificationHelperDownloadComplete. An IOException
 * while copying, including one raised for a non-2xx status, deletes the partial file and goes
 * through onFailure. onFailure marks the helper failed and cancels notification 1.
 */
package com.github.kr328.clash.util

import android.content.Context
import com.allenliu.versionchecklib.core.http.AllenHttp
import com.allenliu.versionchecklib.utils.ALog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder as LibDownloadBuilder

/**
 * Downloads the APK of the version bundle into downloadAPKPath + apkName + ".apk" on OkHttp's
 * thread, with the start, progress and "finished, tap to install" notifications (id 1).
 */
class DownloadBuilder(requestVersionBuilder: RequestVersionBuilder) : LibDownloadBuilder(requestVersionBuilder) {
    override fun download(context: Context) {
        val helper = NotificationHelper(context)
        NotificationHelperShowNotification(helper).invoke(this)
        val file = File(downloadAPKPath + apkName + ".apk")
        val call = AllenHttp.getHttpClient().newCall(Request.Builder().url(versionBundle.downloadUrl).build())
        // Stored before enqueue, so the running call can be reached through downloadCall while it
        // is in flight.
        downloadCall = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                helper.isFailed = true
                helper.manager.cancel(1)
                ALog.e("download failed: $e")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    response.use {
                        // A bad status becomes an IOException so that it takes the same cleanup
                        // path as a broken stream.
                        if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
                        // OkHttp returns -1 when the server sends no length; total is then not
                        // positive and progress stays 0.
                        val total = it.body.contentLength()
                        it.body.byteStream().use { input ->
                            file.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                var done = 0L
                                while (true) {
                                    val n = input.read(buffer)
                                    if (n < 0) break
                                    output.write(buffer, 0, n)
                                    done += n
                                    // Example: 5,000,000 of 20,000,000 bytes gives 25. done * 100
                                    // is computed as a Long, so large files do not overflow before
                                    // the division.
                                    val progress = if (total > 0) (done * 100 / total).toInt() else 0
                                    val notification = helper.notification
                                    // Posts only when the whole percentage changes, which gives
                                    // about one update per percent instead of one per chunk.
                                    // Nothing is posted while the helper has no notification.
                                    if (progress != helper.currentProgress && notification != null) {
                                        helper.currentProgress = progress
                                        notification.setContentText(String.format(helper.contentText!!, progress))
                                        notification.setProgress(100, progress, false)
                                        helper.manager.notify(1, notification.build())
                                    }
                                }
                            }
                        }
                    }
                    // Reached only after every stream is closed, so the completion step gets a
                    // fully written file.
                    NotificationHelperDownloadComplete(helper, file).invoke(this@DownloadBuilder)
                } catch (e: IOException) {
                    // The partial file is removed, so a broken download leaves nothing behind; it
                    // is then reported the same way as a network failure.
                    file.delete()
                    onFailure(call, e)
                }
            }
        })
    }
}
