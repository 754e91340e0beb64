/*
 * Bridges the game-facing YZXSDK layer to the FNSdk channel SDK. init registers this object as the
 * init callback, along with an activity proxy that forwards lifecycle events to
 * FNLifecycleBroadcast, and initSuc then reports success. login runs the channel login, has the
 * token checked through getChannelUserInfo and hands an NTToken to YZXSDK. The channel user id
 * kept by login is reused by submit for role reports, so a submit before any successful login
 * sends a null uid. pay creates the order through YZXSDK and only then calls FNSdk.Pay from the
 * order callback.
 */
package com.lanlevio.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.FNSdk;
import com.fensatec.IFNCallBackHandler;
import com.fensatec.notifier.FNLoginNotifier;
import com.fensatec.notifier.FNLoginUserinfo;
import com.fensatec.notifier.FnPaymentNotifier;
import com.fensatec.pay.FNOrderInfo;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.util.FNUtils;
import com.lanlevio.platfrom.core.ActivityProxyImlp;
import com.lanlevio.platfrom.core.YZXSDK;
import com.lanlevio.platfrom.core.itf.YZXSDKInitCallback;
import com.lanlevio.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.lanlevio.platfrom.core.plugin.pay.YZXPayOrderCallback;
import com.lanlevio.platfrom.core.plugin.pay.YZXPayParams;
import com.lanlevio.platfrom.model.AuModul;
import com.lanlevio.platfrom.net.http.callback.JosnCallback;
import com.lanlevio.platfrom.verify.NTToken;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class SDKUtils implements YZXSDKInitCallback {

    public static SDKUtils instance;
    /**
     * Channel user id from the last successful FNSdk login, written in login's success callback
     * and read by submit when building FNRoleinfo.
     */
    private String uid;

    /**
     * Lazily creates the shared instance under a lock on the class, checking null again inside the
     * lock so a thread that waited there reuses the instance another thread already made.
     */
    public static SDKUtils getInstance() {
        if (instance == null) {
            synchronized (SDKUtils.class) {
                if (instance == null) {
                    instance = new SDKUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Current activity as held by YZXSDK, used when reading the IS_GUIDE meta-data during login.
     */
    public Activity getActivity() {
        return YZXSDK.getInstance().getActivity();
    }

    /**
     * Sets this object as the receiver of YZXSDK init completion and registers an activity proxy,
     * where each override calls the base proxy first and then mirrors the event to
     * FNLifecycleBroadcast.
     */
    public void init() {
        YZXSDK.setinitCallback(this);
        YZXSDK.getInstance().registerActivity(new ActivityProxyImlp() {

            // Creation is passed only to the base proxy, and no lifecycle broadcast is sent for
            // it.
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
            }

            @Override
            public void onRestart() {
                super.onRestart();
                FNLifecycleBroadcast.getInstance().onLifecycleActivityRestart();
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                FNLifecycleBroadcast.getInstance().onLifecycleLaunchActivityDestroy();
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                FNLifecycleBroadcast.getInstance().onLifecycleActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                FNLifecycleBroadcast.getInstance().onLifecycleActivityNewIntent(intent);
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionResult(requestCode, permissions, grantResults);
                FNLifecycleBroadcast.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * Called when YZXSDK init succeeds: registers a privacy-result handler that only logs, then
     * reports result code 1 at once without waiting for that handler to fire.
     */
    @Override
    public void initSuc() {
        FNSdk.onPrivacyResult(new IFNCallBackHandler() {
            @Override
            public void onSuccess(String data) {
                Log.d("JIUJIU_SDK", "onPrivacyResult : onSuccess" + data);
            }

            @Override
            public void onFail(String error) {
                Log.d("JIUJIU_SDK", "onPrivacyResult : onFail" + error);
            }
        });
        YZXSDK.getInstance().onResult(1);
    }

    /**
     * Starts channel login, where only the success path reaches YZXSDK, while cancel and failure
     * are just logged and nothing is reported back.
     */
    public void login() {
        FNSdk.Login(new FNLoginNotifier() {
            @Override
            public void onSuccess(FNLoginUserinfo data) {
                Log.d("JIUJIU_SDK", "FNLoginNotifier:" + data.toString());
                //获取token 进行游戏服务端验证
                uid = data.Uid;
                final String token = data.Token;
                // The app id is read from application meta-data under FN_APP_ID and is sent with
                // the token and uid for the server check.
                final String appid = FNUtils.getApplicationMetaData("FN_APP_ID");
                Map<String, Object> map = new HashMap<>();
                map.put("ctoken", token);
                map.put("cuid", uid);
                map.put("cappid", appid);
                // Server check of the channel credentials, with the request map keys ctoken, cuid
                // and cappid carrying the token, uid and app id.
                YZXSDK.getInstance().getChannelUserInfo(map, new JosnCallback<AuModul>() {
                    @Override
                    public void onSuccess(AuModul result) {
                        try {
                            // The payload is URL-decoded before JSON parsing, and a missing or
                            // non-true islegal counts as rejection, while any decode, parse or
                            // null error lands in the catch, so every outcome other than a legal
                            // user reports code 5.
                            String info = URLDecoder.decode(result.getData().getData());
                            JSONObject jsonObject = new JSONObject(info);
                            boolean isSuc = jsonObject.optBoolean("islegal", false);
                            if (isSuc) {
                                // The login result uses the channel uid as SDK user id, and the
                                // extension JSON is {"isGuide": true} only when IS_GUIDE meta-data
                                // is exactly the string "true"; for example, "TRUE" or a missing
                                // value gives false.
                                NTToken user = new NTToken();
                                user.setSdkUserID(uid);
                                JSONObject object = new JSONObject();
                                object.put("isGuide", "true".equals(YZXSDK.getInstance().getMetaData(getActivity(), "IS_GUIDE")));
                                user.setExtension(object.toString());
                                YZXSDK.getInstance().onLoginResult(user);
                            } else {
                                YZXSDK.getInstance().onResult(5);
                            }
                        } catch (Exception e) {
                            YZXSDK.getInstance().onResult(5);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        YZXSDK.getInstance().onResult(5);
                    }
                });
            }

            @Override
            public void onCancel() {
                Log.d("JIUJIU_SDK", "FNLoginNotifier:onCancel");
            }

            @Override
            public void onFailed(String error, String type) {
                Log.d("JIUJIU_SDK", "FNLoginNotifier:onFailed");
            }
        });
    }

    public void logout() {
        YZXSDK.getInstance().onLogout();
    }

    /**
     * Behaves exactly like logout: it only tells YZXSDK the user logged out and makes no channel
     * call.
     */
    public void switchAccount() {
        YZXSDK.getInstance().onLogout();
    }

    public void exit() {
        YZXSDK.getInstance().toExitWithUI();
    }

    /**
     * Forwards the report to YZXSDK first, then maps its type string to a channel event: 1 selects
     * a server, 2 creates a role, 3 is role login, 4 is level up, 6 finishes the guide, and 5 is
     * not passed on. Numeric types above 11 go to onLogEvent with 10 subtracted (for example, "13"
     * sends 2), while 7 to 11 send nothing.
     */
    public void submit(YZXAnalyticsParams params) {
        YZXSDK.getInstance().submitInfo(params);
        switch (params.getType()) {
            case "1":
                // Server id and role level must be integer strings, because a
                // NumberFormatException here reaches the caller, and only the default branch
                // catches parse errors.
                FNSdk.onSelectServer(new FNRoleinfo(Integer.parseInt(params.getServerid()),
                        params.getRoleid(), Integer.parseInt(params.getRolelevel()), params.getRolename(),
                        false, uid, "", 0L));
                break;
            case "2":
                FNSdk.onCreateRole(new FNRoleinfo(Integer.parseInt(params.getServerid()),
                        params.getRoleid(), Integer.parseInt(params.getRolelevel()), params.getRolename(),
                        false, uid, "", 0L));
                break;
            case "3":
                FNSdk.onLogin(new FNRoleinfo(Integer.parseInt(params.getServerid()),
                        params.getRoleid(), Integer.parseInt(params.getRolelevel()), params.getRolename(),
                        false, uid, "", 0L));
                break;
            case "4":
                FNSdk.onLevelUp(Integer.parseInt(params.getRolelevel()));
                break;
            case "5":
                // 以下类型不传递
                break;
            case "6":
                FNSdk.onFinishGuide();
                break;
            default:
                try {
                    // A non-numeric type string throws here and is only logged, so no event is
                    // sent.
                    int type = Integer.parseInt(params.getType());
                    if (type > 11) {
                        FNSdk.onLogEvent(type - 10);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Creates the order through YZXSDK and pays it with the channel SDK inside the order callback,
     * so FNSdk.Pay runs only once an order exists; the map starts out empty.
     */
    public void pay(YZXPayParams payParams) {
        final Map<String, Object> map = new WeakHashMap<>();
        YZXSDK.getInstance().onPayOrder(payParams, map, new YZXPayOrderCallback() {
            @Override
            public void order(YZXPayParams payOrder) {
                FNOrderInfo info;
                // Uses the product id as the channel product key when it is non-empty, otherwise
                // falls back to the product name, which also fills both name fields, and the order
                // id comes from onPayOrderID.
                if (payOrder.getProductId() != null && payOrder.getProductId().length() > 0) {
                    info = new FNOrderInfo(payOrder.getProductId(), payOrder.getPrice(), payOrder.onPayOrderID(),
                            payOrder.getProductName(), payOrder.getProductName(), "", "");
                } else {
                    info = new FNOrderInfo(payOrder.getProductName(), payOrder.getPrice(), payOrder.onPayOrderID(),
                            payOrder.getProductName(), payOrder.getProductName(), "", "");
                }
                // Payment outcomes map to result codes: success 10, cancel 33, failure 11.
                FNSdk.Pay(info, new FnPaymentNotifier() {
                    @Override
                    public void onSuccess(FNOrderResult data) {
                        YZXSDK.getInstance().onResult(10);
                    }

                    @Override
                    public void onCancel() {
                        YZXSDK.getInstance().onResult(33);
                    }

                    @Override
                    public void onFailed(FNOrderResult data, String type) {
                        YZXSDK.getInstance().onResult(11);
                        Log.d("JIUJIU_SDK", "FnPaymentNotifier:" + data.toString() + ",msg:" + type);
                    }
                });
            }
        });
    }
}
