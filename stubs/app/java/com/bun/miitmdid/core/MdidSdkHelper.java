// Stand-in for the MSA OAID SDK (not served by any registry; a device ID service under a licence
// cert): no cert is ever accepted, so InitSdk answers "cert not init" (1008616).
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    private static final String TAG = "MdidSdkHelper";
    public static final int SDK_VERSION_CODE = 20220815;

    public static boolean InitCert(Context context, String cert) {
        Log.w(TAG, "InitCert: cert not accepted");
        return false;
    }

    public static void setGlobalTimeout(long ms) {
        Log.d(TAG, "setGlobalTimeout: " + ms);
    }

    public static int InitSdk(Context context, boolean logOn, boolean oaid, boolean vaid, boolean aaid,
                              IIdentifierListener listener) {
        Log.w(TAG, "InitSdk: cert not init");
        return 1008616;
    }
}
