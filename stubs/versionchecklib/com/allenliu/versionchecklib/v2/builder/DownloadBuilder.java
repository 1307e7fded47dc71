// Stand-in for the update-check library (com.allenliu.versionchecklib), not served here: only the members the app calls.
package com.allenliu.versionchecklib.v2.builder;

import android.content.Context;

import okhttp3.Call;

/** Base of the app's builder, which does the download in download(context). */
public class DownloadBuilder {
    private final NotificationBuilder notificationBuilder = new NotificationBuilder();
    private final RequestVersionBuilder requestVersionBuilder;
    private String apkName, downloadAPKPath;
    private boolean showNotification = true;
    private UIData versionBundle;
    /** The running download, cancelled by stopDownload(). */
    protected volatile Call downloadCall;

    public DownloadBuilder(RequestVersionBuilder requestVersionBuilder) {
        this.requestVersionBuilder = requestVersionBuilder;
    }

    public NotificationBuilder getNotificationBuilder() {
        return notificationBuilder;
    }

    public RequestVersionBuilder getRequestVersionBuilder() {
        return requestVersionBuilder;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getDownloadAPKPath() {
        return downloadAPKPath;
    }

    public void setDownloadAPKPath(String downloadAPKPath) {
        this.downloadAPKPath = downloadAPKPath;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    /** The UIData the version listener returned; holds the download URL. */
    public UIData getVersionBundle() {
        return versionBundle;
    }

    public void setVersionBundle(UIData versionBundle) {
        this.versionBundle = versionBundle;
    }

    public void download(Context context) {
    }

    public void stopDownload() {
        Call call = downloadCall;
        if (call != null) call.cancel();
    }
}
