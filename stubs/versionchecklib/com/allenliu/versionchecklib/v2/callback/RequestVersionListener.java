// Stand-in for the update-check library (com.allenliu.versionchecklib), not served here: only the members the app calls.
package com.allenliu.versionchecklib.v2.callback;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface RequestVersionListener {
    /** Returns the dialog data for a new version, or null for none. */
    UIData onRequestVersionSuccess(String result);

    void onRequestVersionFailure(String message);
}
