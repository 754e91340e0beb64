/*
 * Debug-level logging through android.util.Log under the fixed tag YZXSDK.
 */
package com.lanlevio.platfrom.log;

import android.util.Log;

public class YZXSDKLogger {
    private static final String TAG = "YZXSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
