// Stand-in for the update-check library (com.allenliu.versionchecklib), not served here: only the members the app calls.
package com.allenliu.versionchecklib.core.http;

import okhttp3.OkHttpClient;

public class AllenHttp {
    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getHttpClient() {
        return client;
    }
}
