// Stand-in for the update-check library (com.allenliu.versionchecklib), not served here: only the members the app calls.
package com.allenliu.versionchecklib.utils;

import android.util.Log;

public class ALog {
    public static void e(String msg) {
        Log.e("ALog", msg);
    }
}
