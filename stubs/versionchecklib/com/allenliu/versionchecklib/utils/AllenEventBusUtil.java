// Stand-in for the update-check library (com.allenliu.versionchecklib), not served here: only the members the app calls.
package com.allenliu.versionchecklib.utils;

import com.allenliu.versionchecklib.v2.net.RequestVersionManager;

public class AllenEventBusUtil {
    /** 104 closes the update dialog, 103 stops the running download. */
    public static void sendEventBusStick(int eventType) {
        RequestVersionManager.getInstance().onEvent(eventType);
    }
}
