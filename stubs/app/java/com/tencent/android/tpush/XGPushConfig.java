// Stand-in for the Tencent push SDK configuration (not served by any registry): keeps the values.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class XGPushConfig {
    private static final Map<String, Object> VALUES = new HashMap<>();

    private static void put(String key, Object value) {
        Log.d("XGPushConfig", key + "=" + value);
        VALUES.put(key, value);
    }

    /** A kept value by setter name, e.g. "enableDebug", "setMiPushAppId". */
    public static Object get(String key) {
        return VALUES.get(key);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        put("enableOtherPush", enable);
    }

    public static void setMiPushAppId(Context context, String id) {
        put("setMiPushAppId", id);
    }

    public static void setMiPushAppKey(Context context, String key) {
        put("setMiPushAppKey", key);
    }

    public static void setMzPushAppId(Context context, String id) {
        put("setMzPushAppId", id);
    }

    public static void setMzPushAppKey(Context context, String key) {
        put("setMzPushAppKey", key);
    }

    public static void enableDebug(Context context, boolean debug) {
        put("enableDebug", debug);
    }
}
