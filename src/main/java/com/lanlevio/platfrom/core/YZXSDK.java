/*
 * Central singleton of the YZX platform layer. init stores the game activity and callback and
 * builds the user and ad plug-ins once. onResult fans numeric codes out to the matching callback
 * method. Login check, channel check, data submit and order creation all go through post, which
 * sends a form on a new thread and hands the parsed answer back on the main thread. A successful
 * login check stores the NTToken, which isLogin tests and onLogout clears.
 */
package com.lanlevio.platfrom.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.fensatec.util.FNUtils;
import com.lanlevio.platfrom.core.itf.YZXSDKInitCallback;
import com.lanlevio.platfrom.core.plugin.YZXPluginFactory;
import com.lanlevio.platfrom.core.plugin.ad.YZXAdPlugin;
import com.lanlevio.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.lanlevio.platfrom.core.plugin.pay.YZXPayOrderCallback;
import com.lanlevio.platfrom.core.plugin.pay.YZXPayParams;
import com.lanlevio.platfrom.core.plugin.user.YZXUserPlugin;
import com.lanlevio.platfrom.crash.crashutils.GsonUtil;
import com.lanlevio.platfrom.imlp.user.DefaultUser;
import com.lanlevio.platfrom.log.YZXSDKLogger;
import com.lanlevio.platfrom.model.AuModul;
import com.lanlevio.platfrom.net.http.callback.JosnCallback;
import com.lanlevio.platfrom.platform.YZXInitCallback;
import com.lanlevio.platfrom.verify.NTToken;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Platform core: holds the activity, the plug-ins and the logged-in token, routes result codes to
 * the game's YZXInitCallback and talks to the YZX server (meta-data YZX_SERVER_URL).
 */
public class YZXSDK {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static YZXSDK instance;
    /**
     * Static, so it can be set before the singleton exists. Its initSuc runs only on the first,
     * plug-in-building init.
     */
    private static YZXSDKInitCallback initCallback;
    /**
     * Bound to the main looper so post can deliver server answers on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled by registerActivity. getActivityCallbacks hands out this live list, not a copy.
     */
    private final List<ActivityProxyImlp> activityCallbacks = new ArrayList<>();
    private Activity activity;
    /**
     * The game's result receiver. It is null until init, and onResult ignores every code while it
     * is null.
     */
    private YZXInitCallback callback;
    private YZXUserPlugin userPlugin;
    private YZXAdPlugin adPlugin;
    /**
     * Set only after the server login check succeeds; null means logged out.
     */
    private NTToken token;

    public static YZXSDK getInstance() {
        if (instance == null) {
            instance = new YZXSDK();
        }
        return instance;
    }

    public static void setinitCallback(YZXSDKInitCallback callback) {
        initCallback = callback;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void registerActivity(ActivityProxyImlp proxy) {
        activityCallbacks.add(proxy);
    }

    public List<ActivityProxyImlp> getActivityCallbacks() {
        return activityCallbacks;
    }

    public YZXUserPlugin getUserPlugin() {
        return userPlugin;
    }

    public YZXAdPlugin getAdPlugin() {
        return adPlugin;
    }

    public NTToken getToken() {
        return token;
    }

    public boolean isLogin() {
        return token != null;
    }

    /**
     * Makes the plug-ins on the first call only, then sends the game URL (41), runs the user
     * plug-in's init and the registered init callback's initSuc; a later call reports 41 and 1 again.
     */
    public void init(Activity activity, YZXInitCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // A non-null user plug-in marks an earlier init. The early return keeps the first
        // plug-ins, and neither userPlugin.init nor initSuc runs again.
        if (userPlugin != null) {
            onResult(41, getMetaData(activity, "YZX_GAME_URL"));
            onResult(1);
            return;
        }
        // Factory slot 1 gives the user plug-in and slot 2 the ad plug-in. A missing user plug-in
        // falls back to DefaultUser, so userPlugin is non-null from here on, while adPlugin may
        // stay null.
        userPlugin = (YZXUserPlugin) YZXPluginFactory.getInstance().factoryCreated(1);
        if (userPlugin == null) {
            userPlugin = new DefaultUser();
        }
        adPlugin = (YZXAdPlugin) YZXPluginFactory.getInstance().factoryCreated(2);
        if (adPlugin != null) {
            // The second argument is true when the app is built debuggable, read from the
            // FLAG_DEBUGGABLE bit of its flags.
            adPlugin.Init(activity.getApplication(),
                    (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // The game URL is reported before userPlugin.init runs.
        onResult(41, getMetaData(activity, "YZX_GAME_URL"));
        userPlugin.init();
        if (initCallback != null) {
            initCallback.initSuc();
        }
    }

    public void onResult(int code) {
        onResult(code, null);
    }

    public void onResult(int code, String msg) {
        YZXSDKLogger.d("onResult " + code + " " + msg);
        if (callback == null) {
            return;
        }
        // Codes with no case fall to default and reach no callback; for example, onResult(99) is
        // only logged.
        switch (code) {
            case 1:
            case 41:
            case 45:
                callback.onInitResult(code, msg);
                break;
            case 5:
                // msg is dropped here, so a failed login reaches the game only as code 5 with a
                // null user.
                callback.onLoginResult(5, null);
                break;
            case 10:
            case 11:
            case 33:
                callback.onPayResult(code, msg);
                break;
            case 37:
            case 38:
                callback.onSubmitExtraDataResult(code);
                break;
            case 40:
                callback.onExit();
                break;
            case 47:
                callback.onGMStoreResult(code, msg);
                break;
            default:
                break;
        }
    }

    /** Checks the channel's user with the YZX server; the token gets openid, sign... (4), else 5. */
    public void onLoginResult(NTToken user) {
        // Only the channel's user id and extension are sent; the server's answer fills in the rest
        // of the token.
        Map<String, Object> map = new HashMap<>();
        map.put("sdk_user_id", user.getSdkUserID());
        map.put("extension", user.getExtension());
        post("/login/check", map, new JosnCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Fields missing from data come back as "" or false through the opt getters.
                JSONObject data = result.optJSONObject("data");
                user.setOpenid(data.optString("openid"));
                user.setTimeStamp(data.optString("timestamp"));
                user.setSign(data.optString("sign"));
                user.setChannelid(data.optString("channelid"));
                user.setGameId(data.optString("gameid"));
                user.setAgree(data.optBoolean("agree"));
                // The token is stored before the callback hears of success, so isLogin is already
                // true inside onLoginResult(4, ...).
                token = user;
                if (callback != null) {
                    callback.onLoginResult(4, user);
                }
            }

            @Override
            public void onFailure(Exception e) {
                YZXSDKLogger.d("login check failed: " + e);
                // Every failure, from network errors to a non-zero code, becomes code 5, and the
                // previous token is left as it was.
                onResult(5);
            }
        });
    }

    public void onLogout() {
        // Clearing the token first makes isLogin false by the time the game's onLogout runs.
        token = null;
        if (callback != null) {
            callback.onLogout();
        }
    }

    /** The YZX server's channel check of a channel token (map: ctoken, cuid, cappid). */
    public void getChannelUserInfo(Map<String, Object> map, JosnCallback<AuModul> cb) {
        post("/channel/check", map, new JosnCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The whole answer, not only its data part, is mapped onto AuModul through Gson.
                cb.onSuccess(GsonUtil.GsonToBean(result.toString(), AuModul.class));
            }

            @Override
            public void onFailure(Exception e) {
                cb.onFailure(e);
            }
        });
    }

    /** Sends role data to the YZX server: 37 ok, 38 failed. */
    public void submitInfo(YZXAnalyticsParams params) {
        post("/data/submit", toMap(params), new JosnCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Only the server's code decides between 37 and 38; the rest of the answer body is
                // ignored.
                onResult(37);
            }

            @Override
            public void onFailure(Exception e) {
                onResult(38);
            }
        });
    }

    /** Makes a YZX order; its id goes into params, then order(params). Failure reports 11. */
    public void onPayOrder(YZXPayParams params, Map<String, Object> map, YZXPayOrderCallback cb) {
        Map<String, Object> form = toMap(params);
        // map is added after the params, so a key present in both takes map's value.
        form.putAll(map);
        post("/pay/order", form, new JosnCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The new order id is written into the caller's own params object before cb.order
                // receives it.
                params.setOrderID(result.optJSONObject("data").optString("order_id"));
                cb.order(params);
            }

            @Override
            public void onFailure(Exception e) {
                // cb.order is skipped on failure, so nothing downstream receives an order without
                // an id.
                onResult(11);
            }
        });
    }

    /** Asks whether to leave the game; yes reports 40. */
    public void toExitWithUI() {
        // Built on the activity stored by init or setActivity. The cancel button only dismisses
        // the dialog and sends no result code.
        new AlertDialog.Builder(getActivity())
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("确定", (dialog, which) -> onResult(40))
                .setNegativeButton("取消", null)
                .show();
    }

    /** The app's meta-data value as a string, "" when absent. */
    public String getMetaData(String key) {
        return FNUtils.getApplicationMetaData(key);
    }

    /** Same as getMetaData(key): ctx belongs to this app, whose meta-data it is. */
    public String getMetaData(Context ctx, String key) {
        return getMetaData(key);
    }

    /**
     * Round-trips the bean through Gson and JSONObject to get its serialized fields as a map. On
     * any error, whatever was collected up to that point is returned, possibly an empty map.
     */
    private static Map<String, Object> toMap(Object bean) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(GsonUtil.GsonString(bean));
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, json.get(key));
            }
        } catch (Exception e) {
            YZXSDKLogger.d("toMap: " + e);
        }
        return map;
    }

    /**
     * POSTs the form (null values left out) to the YZX server on a background thread; answers
     * with code 0 go to onSuccess, anything else to onFailure, both on the main thread.
     */
    private void post(String path, Map<String, Object> params, JosnCallback<JSONObject> cb) {
        // The base URL is read from meta-data on every call. If YZX_SERVER_URL is absent, the URL
        // is just the path, new URL throws, and the caller gets onFailure.
        String url = getMetaData("YZX_SERVER_URL") + path;
        // A fresh thread per request, so several posts can be in flight at once and their answers
        // can arrive in any order.
        new Thread(() -> {
            JSONObject answer = null;
            Exception error = null;
            try {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    if (e.getValue() == null) {
                        continue;
                    }
                    // Values pass through String.valueOf, so numbers and booleans from toMap are
                    // sent as text such as 12 or true.
                    body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                // The \A delimiter makes next() return the whole stream, and an empty body parses
                // as {}, whose missing code reads as -1 and fails. HTTP statuses of 400 and up
                // make getInputStream throw, which also ends in onFailure.
                try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                    answer = new JSONObject(in.hasNext() ? in.next() : "{}");
                }
                YZXSDKLogger.d(path + " -> " + answer);
                // A non-zero code becomes an exception carrying the server's msg, or "code N" when
                // msg is absent; for example, {"code":3} gives "code 3".
                if (answer.optInt("code", -1) != 0) {
                    throw new Exception(answer.optString("msg", "code " + answer.optInt("code", -1)));
                }
            } catch (Exception e) {
                error = e;
            }
            // Copied into final locals because the lambda below can capture only effectively final
            // variables.
            JSONObject result = answer;
            Exception failure = error;
            mainHandler.post(() -> {
                if (failure == null) {
                    cb.onSuccess(result);
                } else {
                    cb.onFailure(failure);
                }
            });
        }).start();
    }
}
