// Stand-in for the update-check library (com.allenliu.versionchecklib), not served here: only the members the app calls.
package com.allenliu.versionchecklib.v2.net;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.core.http.AllenHttp;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestVersionManager {
    private static final RequestVersionManager instance = new RequestVersionManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile AlertDialog dialog;
    private volatile DownloadBuilder builder;

    public static RequestVersionManager getInstance() {
        return instance;
    }

    /** GETs the request URL in the background; the listener and the dialog run on the main thread. */
    public void requestVersion(DownloadBuilder builder, Context context) {
        this.builder = builder;
        RequestVersionListener listener = builder.getRequestVersionBuilder().getRequestVersionListener();
        // This stub always sends a plain GET to the request URL, unlike the library, whose builder
        // can also set the method, headers and parameters.
        Request request = new Request.Builder().url(builder.getRequestVersionBuilder().getRequestUrl()).build();
        AllenHttp.getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onRequestVersionFailure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                    String body = r.body().string();
                    main.post(() -> show(builder, context, listener.onRequestVersionSuccess(body)));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }

    private void show(DownloadBuilder builder, Context context, UIData data) {
        if (data == null) return;
        builder.setVersionBundle(data);
        // This stub shows a plain AlertDialog on the given context, where the library opens its
        // own dialog activity.
        dialog = new AlertDialog.Builder(context)
                .setTitle(data.getTitle())
                .setMessage(data.getContent())
                .setPositiveButton(android.R.string.ok, (d, w) -> builder.download(context))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void onEvent(int eventType) {
        AlertDialog d = dialog;
        DownloadBuilder b = builder;
        if (eventType == 104 && d != null) d.dismiss();
        if (eventType == 103 && b != null) b.stopDownload();
    }
}
