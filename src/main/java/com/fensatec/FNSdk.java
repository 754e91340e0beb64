/*
 * Implements the channel's login, role, report and payment calls on top of FNContext, FNMissions
 * and WeiXinPlugin. Login either waits for consent, keeping the notifier in waitingLogin until
 * fireLogin, or goes straight to doLogin. doLogin uses an auth-code login when the WeiXin app is
 * installed and a device login otherwise. Both paths end in loginRequest, which fills FNUserinfo
 * and GameConf and tells the providers. Role calls store the FNRoleinfo before broadcasting or
 * reporting, and reports are queued HTTP missions built from key/value pairs.
 */
package com.fensatec;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fensatec.analysis.FNActInfo;
import com.fensatec.conf.GameConf;
import com.fensatec.libweixinpay.FNPayActivity;
import com.fensatec.libweixinpay.WeiXinPlugin;
import com.fensatec.missions.FNMissions;
import com.fensatec.notifier.FNLoginNotifier;
import com.fensatec.notifier.FNLoginUserinfo;
import com.fensatec.notifier.FnPaymentNotifier;
import com.fensatec.pay.FNOrderInfo;
import com.fensatec.pay.FNOrderMgr;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** The FN channel API the game side calls. */
public class FNSdk {
    private static final String TAG = "FNSdk";
    public static IFNCallBackHandler privacyCallBackHandler;
    /**
     * Holds at most one waiting login; a second Login before consent replaces the first notifier.
     */
    private static FNLoginNotifier waitingLogin;

    /**
     * Answers "agree" at once when consent was loaded as given. Otherwise it keeps only the latest
     * handler, replacing any earlier one.
     */
    public static void onPrivacyResult(IFNCallBackHandler handler) {
        if (FNContext.isReadPrivacy) {
            handler.onSuccess("agree");
        } else {
            privacyCallBackHandler = handler;
        }
    }

    /** Waits while the privacy screen has not been agreed to; fireLogin() runs it then. */
    public static void Login(FNLoginNotifier notifier) {
        // Waits only when the check is switched on and consent is missing; with sdkCheckPrivacy
        // false, login goes ahead regardless.
        if (FNContext.sdkCheckPrivacy && !FNContext.isReadPrivacy) {
            Log.d(TAG, "Login waits for privacy");
            waitingLogin = notifier;
            return;
        }
        doLogin(notifier);
    }

    public static void fireLogin() {
        // The field is cleared before the login runs, so a second fireLogin does nothing.
        FNLoginNotifier n = waitingLogin;
        waitingLogin = null;
        if (n != null) {
            doLogin(n);
        }
    }

    private static void doLogin(final FNLoginNotifier n) {
        // Initializes the plugin with the application context on every login, before the installed
        // check.
        WeiXinPlugin.getInstance().init(FNContext.getInstance().getApplicationContext());
        if (!WeiXinPlugin.isWXAppInstalled()) {
            // Without the app, the device login sends no "code" param.
            loginRequest("/app/login/device", null, "device", n);
            return;
        }
        // The callback is set before getAuthCode so the answer finds it. ERR_OK sends the code to
        // the server, cancel calls onCancel, and any other code, including a missing errCode read
        // as -1, fails with type "wx".
        WeiXinPlugin.getInstance().setGetAuthCodeCallback(json -> {
            int errCode = json.optInt("errCode", -1);
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                loginRequest("/app/login/wx", json.optString("code"), "wx", n);
            } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                n.onCancel();
            } else {
                n.onFailed("wx auth failed: " + errCode, "wx");
            }
        });
        WeiXinPlugin.getAuthCode("snsapi_userinfo", "fn_login");
    }

    private static void loginRequest(String path, final String code, final String type, final FNLoginNotifier n) {
        FNMissions.addToQueue(new FNMissions.SendHttpRequestMission(path, 3) {
            @Override
            public void onPrepareParam(Map<String, String> param) {
                if (code != null) {
                    param.put("code", code);
                }
            }

            @Override
            protected void onResult(boolean success, String result) {
                // The body is parsed whatever success is. A non-JSON body, or ret 0 without a
                // "data" object, ends in onFailed("login request failed", type).
                super.onResult(success, result);
                try {
                    JSONObject json = new JSONObject(result);
                    // A missing ret counts as -1, so only an explicit 0 succeeds;
                    // {"ret":5,"msg":"x"} calls onFailed("x", type).
                    if (json.optInt("ret", -1) != 0) {
                        n.onFailed(json.optString("msg"), type);
                        return;
                    }
                    JSONObject data = json.getJSONObject("data");
                    FNUserinfo u = FNUserinfo.getInstance();
                    u.FnUid = data.optString("uid");
                    u.Token = data.optString("token");
                    u.IsNewUser = data.optBoolean("is_new_user");
                    u.LoginType = data.optInt("login_type");
                    u.IsReportedOpenid = data.optBoolean("is_reported_openid");
                    // User and config fields are filled before providers hear
                    // onAccountRequestFinished and before the notifier gets uid and token.
                    GameConf.initLoginInfo(data);
                    GameConf.initConf(data);
                    FNLifecycleBroadcast.getInstance().onAccountRequestFinished();
                    n.onSuccess(new FNLoginUserinfo(u.FnUid, u.Token));
                } catch (JSONException e) {
                    n.onFailed("login request failed", type);
                }
            }
        });
    }

    public static void onSelectServer(FNRoleinfo r) {
        FNUserinfo.setRoleinfo(r);
        FNLifecycleBroadcast.getInstance().onSelServer(r);
    }

    public static void onCreateRole(FNRoleinfo r) {
        FNUserinfo.setRoleinfo(r);
        report("/app/report/role", "zone_id", String.valueOf(r.ZoneId), "role_id", r.RoleId,
                "role_name", r.RoleName, "role_level", String.valueOf(r.RoleLevel));
    }

    public static void onLogin(FNRoleinfo r) {
        FNUserinfo.setRoleinfo(r);
        // ZoneId goes out as serverId, and vipLevel is always 0.
        FNLifecycleBroadcast.getInstance().onPlayerLogin(r.RoleId, r.RoleName, r.RoleLevel, r.ZoneId, 0, r.IsNewRole);
    }

    public static void onLevelUp(int level) {
        // A role must already be stored by onSelectServer, onCreateRole or onLogin.
        FNUserinfo.getRoleinfo().RoleLevel = level;
        FNLifecycleBroadcast.getInstance().onPlayerLevelUp(level);
    }

    public static void onFinishGuide() {
        report("/app/report/guide");
    }

    public static void onLogEvent(int event) {
        report("/app/report/event", "event", String.valueOf(event));
    }

    public static void reportActivityBehavior(FNActInfo info) {
        report("/app/report/activity", "act_id", info.ActId, "page", info.Page, "action", info.Action,
                "is_new_device", info.IsNewDevice);
    }

    /** Queues one report with the given key/value pairs on top of the base params. */
    private static void report(String path, final String... keyValues) {
        FNMissions.addToQueue(new FNMissions.SendHttpRequestMission(path, 3) {
            @Override
            public void onPrepareParam(Map<String, String> param) {
                // Reads the pairs two at a time, and an odd trailing key is ignored: ("a","1","b")
                // sets only a=1.
                for (int i = 0; i + 1 < keyValues.length; i += 2) {
                    param.put(keyValues[i], keyValues[i + 1]);
                }
            }
        });
    }

    public static void Pay(FNOrderInfo info, FnPaymentNotifier notifier) {
        // Puts the order and notifier in static fields for FNPayActivity to read before it is
        // started.
        FNOrderResult.getInstance().info = info;
        FNOrderMgr.notifier = notifier;
        Context ctx = FNContext.getInstance().getApplicationContext();
        // FLAG_ACTIVITY_NEW_TASK is required because the start uses the application context rather
        // than an activity.
        ctx.startActivity(new Intent(ctx, FNPayActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
