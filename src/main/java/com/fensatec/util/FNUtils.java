/*
 * Small helpers around the application context: meta-data lookup, string storage in the private
 * fn_sdk preferences file, and the package name. Also starts the OAID lookup, whose completion
 * sets oaidReady for the request parameters.
 */
package com.fensatec.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.util.device_id.oaid.OaidV2Helper;

public class FNUtils {
    private static final String TAG = "FNUtils";
    /**
     * Every read and write in this class uses this one file, so the device id and the
     * LOCAL_CACHE_* keys all live in it.
     */
    private static final String PREFS = "fn_sdk";
    public static final String LOCAL_CACHE_PRIVACY = "fn_read_privacy";
    public static final String LOCAL_CACHE_LOGIN_TEL_TOKEN = "fn_tel_token";
    public static final String LOCAL_CACHE_LOGIN_TEL_TOKEN_EXPIRED = "fn_tel_token_expired";
    /** True once the OAID lookup started by getAuthorizationParam() has answered. */
    public static boolean oaidReady = false;

    /** The application meta-data value as a string; "" when absent. */
    public static String getApplicationMetaData(String key) {
        Context ctx = FNContext.getInstance().getApplicationContext();
        try {
            Bundle meta = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // String.valueOf turns non-string meta-data into text; for example, an integer 123
            // becomes "123". A missing bundle or key gives "".
            return meta != null && meta.containsKey(key) ? String.valueOf(meta.get(key)) : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void write2SharedPreferences(Context ctx, String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background.
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getPreferences(Context ctx, String key, String def) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, def);
    }

    public static String getPackageName() {
        return FNContext.getInstance().getApplicationContext().getPackageName();
    }

    /** After consent: starts the OAID lookup; the base params carry its result from then on. */
    public static void getAuthorizationParam() {
        new OaidV2Helper(() -> {
            // Set only inside the lookup's callback, so createBaseParaMap sends an empty oaid
            // until this runs.
            oaidReady = true;
            Log.d(TAG, "oaid ready");
        }).getDeviceIds(FNContext.getInstance().getApplicationContext());
    }
}
