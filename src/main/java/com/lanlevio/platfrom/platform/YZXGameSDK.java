/*
 * Static front for the game: account and pay calls fetch the user plug-in from YZXSDK on every
 * call and forward to it, while activity lifecycle calls fan out to YZXSDK's list of
 * ActivityProxyImlp objects in list order. onCreate also stores the activity in YZXSDK before the
 * fan-out.
 */
package com.lanlevio.platfrom.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanlevio.platfrom.core.ActivityProxyImlp;
import com.lanlevio.platfrom.core.YZXSDK;
import com.lanlevio.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.lanlevio.platfrom.core.plugin.pay.YZXPayParams;
import com.lanlevio.platfrom.verify.NTToken;

import java.util.function.Consumer;

/**
 * The game's entry to the platform SDK: account calls go to the user plug-in, activity events to
 * every registered ActivityProxyImlp.
 */
public class YZXGameSDK {
    private static YZXGameSDK instance;

    public static YZXGameSDK getInstance() {
        if (instance == null) {
            instance = new YZXGameSDK();
        }
        return instance;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        YZXSDK.getInstance().setActivity(activity);
        each(p -> p.onCreate(savedInstanceState));
    }

    public void init(Activity activity, YZXInitCallback callback) {
        YZXSDK.getInstance().init(activity, callback);
    }

    public void login(Activity activity) {
        YZXSDK.getInstance().getUserPlugin().login();
    }

    public void logOut() {
        YZXSDK.getInstance().getUserPlugin().logout();
    }

    public void swithAccount(Activity activity) {
        YZXSDK.getInstance().getUserPlugin().switchLogin();
    }

    public void exit() {
        YZXSDK.getInstance().getUserPlugin().exit();
    }

    /** Sets the logged-in openid (null when not logged in), then hands on to the user plug-in. */
    public void submitExtraData(YZXAnalyticsParams params) {
        // With no token the openid becomes null, replacing whatever the caller had set.
        NTToken token = YZXSDK.getInstance().getToken();
        params.setOpenid(token == null ? null : token.getOpenid());
        YZXSDK.getInstance().getUserPlugin().submitExtraData(params);
    }

    public void pay(Activity activity, YZXPayParams params) {
        // The activity is not passed on; the base YZXUserPlugin.pay answers with result 11 unless
        // a plug-in overrides it.
        YZXSDK.getInstance().getUserPlugin().pay(params);
    }

    /**
     * Walks the list YZXSDK returns at call time; an exception thrown by one proxy stops delivery
     * to the rest.
     */
    private void each(Consumer<ActivityProxyImlp> event) {
        for (ActivityProxyImlp proxy : YZXSDK.getInstance().getActivityCallbacks()) {
            event.accept(proxy);
        }
    }

    /**
     * Returns nothing, so whether a proxy handled the key never reaches the caller.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        each(p -> p.onKeyDown(keyCode, event));
    }

    public void onBackPressed() {
        each(ActivityProxyImlp::onBackPressed);
    }

    public void onStart() {
        each(ActivityProxyImlp::onStart);
    }

    public void onRestart() {
        each(ActivityProxyImlp::onRestart);
    }

    public void onPause() {
        each(ActivityProxyImlp::onPause);
    }

    public void onResume() {
        each(ActivityProxyImlp::onResume);
    }

    public void onStop() {
        each(ActivityProxyImlp::onStop);
    }

    public void onDestroy() {
        each(ActivityProxyImlp::onDestroy);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded to the proxies' onRequestPermissionResult, which is spelled without the
        // trailing s.
        each(p -> p.onRequestPermissionResult(requestCode, permissions, grantResults));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        each(p -> p.onActivityResult(requestCode, resultCode, data));
    }

    /**
     * No Context is passed, so proxies get only the event itself.
     */
    public void attachBaseContext() {
        each(ActivityProxyImlp::attachBaseContext);
    }
}
