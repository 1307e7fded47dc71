// Stand-in for the update-check library (com.allenliu.versionchecklib), not served here: only the members the app calls.
package com.allenliu.versionchecklib.v2.builder;

import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

public class RequestVersionBuilder {
    private String requestUrl;
    private RequestVersionListener requestVersionListener;

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public RequestVersionListener getRequestVersionListener() {
        return requestVersionListener;
    }

    public void setRequestVersionListener(RequestVersionListener requestVersionListener) {
        this.requestVersionListener = requestVersionListener;
    }
}
