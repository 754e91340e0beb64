/*
 * Wraps Tencent push calls (XGPushManager, XGPushConfig) in a lazily created singleton bound to
 * the application context. registerPush first applies vendor channel settings and the debug
 * switch, then registers. Its success callback stores the token in FNMissions.xgToken, schedules
 * the install notifications and binds FnDeviceId as account type 0. The remaining methods bind
 * accounts, clear shown or local notifications, upload the push log and build local notifications
 * from the GameConf title and content.
 */
package com.fensatec.libtpns;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.conf.GameConf;
import com.fensatec.missions.FNMissions;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.tpns.baseapi.core.net.HttpRequestCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TPNSBridge {

    private static final String TAG = "TPNSBridge";
    private static TPNSBridge tpnsBridge = null;
    private Context mContext;
    private int[] validAccountTypes;

    private TPNSBridge(Context context) {
        mContext = context;
        XGPushManager.AccountType[] accountTypes = XGPushManager.AccountType.values();
        int length = accountTypes.length;
        validAccountTypes = new int[length];
        for (int i = 0; i < length; i++) {
            validAccountTypes[i] = accountTypes[i].getValue();
        }
        Arrays.sort(validAccountTypes);
    }

    /**
     * Builds the single instance from FNContext's application context on the first call, and later
     * calls return the same object. FNContext must therefore be initialised before the first call.
     */
    public static TPNSBridge getInstance() {
        if (tpnsBridge == null) {
            synchronized (TPNSBridge.class) {
                if (tpnsBridge == null) {
                    tpnsBridge = new TPNSBridge(FNContext.getInstance().getApplicationContext());
                }
            }
        }
        return tpnsBridge;
    }

    /**
     * 设置第三方推送参数
     */
    public void setOtherPushParams() {
        Log.d(TAG, "setOtherPushParams:" + Build.MANUFACTURER.toUpperCase() + ",fingerprint:" + Build.FINGERPRINT + "," + Build.DEVICE);
        boolean set = false;
        // The vendor is matched on the upper-cased manufacturer. Xiaomi and Meizu get their app id
        // and key from metadata, Huawei and Honor only set the flag that enables vendor push, and
        // any other maker gets nothing.
        switch (Build.MANUFACTURER.toUpperCase()) {
            case "XIAOMI":
                Log.d(TAG, "other_push_params:xiaomi," + FNUtils.getApplicationMetaData("XG_XIAOMI_APP_ID") + "," + FNUtils.getApplicationMetaData("XG_XIAOMI_APP_KEY"));
                setOtherMiParam(FNUtils.getApplicationMetaData("XG_XIAOMI_APP_ID"), FNUtils.getApplicationMetaData("XG_XIAOMI_APP_KEY"));
                break;
            case "HUAWEI":
                Log.d(TAG, "init huawei push");
                set = true;
                break;
            case "MEIZU":
                Log.d(TAG, "other_push_params:meizu," + FNUtils.getApplicationMetaData("XG_MEIZU_APP_ID") + "," + FNUtils.getApplicationMetaData("XG_MEIZU_APP_KEY"));
                setOtherMzParam(FNUtils.getApplicationMetaData("XG_MEIZU_APP_ID"), FNUtils.getApplicationMetaData("XG_MEIZU_APP_KEY"));
                break;
            case "HONOR":
                Log.d(TAG, "init hornor push");
                set = true;
                break;
        }

        // Only the Huawei and Honor branches reach this call; Xiaomi and Meizu keep their
        // credentials without enabling vendor push here.
        if (set) {
            XGPushConfig.enableOtherPush(mContext, true);
        }
    }

    /**
     * @param miPushAppId 从小米平台申请到的AppId
     * @param miPushAppkey 从小米平台申请到的AppKey
     */
    private void setOtherMiParam(String miPushAppId, String miPushAppkey) {
        XGPushConfig.setMiPushAppId(mContext, miPushAppId);
        XGPushConfig.setMiPushAppKey(mContext, miPushAppkey);
    }

    /**
     * @param mzPushAppId 从魅族平台申请到的AppId
     * @param mzPushAppkey 从魅族平台申请到的AppKey
     */
    private void setOtherMzParam(String mzPushAppId, String mzPushAppkey) {
        XGPushConfig.setMzPushAppId(mContext, mzPushAppId);
        XGPushConfig.setMzPushAppKey(mContext, mzPushAppkey);
    }

    public void uploadLogFile() {
        // Results are only logged; nothing is returned to the caller.
        XGPushManager.uploadLogFile(mContext, new HttpRequestCallback() {
            @Override
            public void onSuccess(String url) {
                Log.d("TPush", "上传成功，文件地址：" + url);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                Log.d("TPush", "上传失败，错误码：" + errCode + ",错误信息：" + errMsg);
            }
        });
    }

    public void registerPush() {
        Log.d(TAG, "registerPush");
        // Vendor parameters and the debug switch are applied before registering. XG_DEBUG turns
        // debug on only for the exact string "true".
        setOtherPushParams();
        XGPushConfig.enableDebug(mContext, "true".equals(FNUtils.getApplicationMetaData("XG_DEBUG")));
        Log.d(TAG, "manufacturer:" + Build.MANUFACTURER);
        XGPushManager.registerPush(mContext, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.i(TPNSBridge.TAG, "注册成功，设备token为：" + data);
                // The token is stored before setInstallLocalNoti runs, because that method does
                // nothing while FNMissions.xgToken is empty. The device id is then bound as
                // account type 0.
                FNMissions.xgToken = data.toString();
                Log.i(TPNSBridge.TAG, "TPNSBridge：token: " + FNMissions.xgToken);
                setInstallLocalNoti();
                addAccount(0, FNUserinfo.getInstance().FnDeviceId);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.i(TPNSBridge.TAG, "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }

    /**
     * Wraps one account in a list for upsertAccounts. The outcome is only logged, so callers
     * cannot tell whether binding failed.
     */
    public void addAccount(int accountType, String uid) {
        Log.d(TAG, "addAccount:accountType<" + accountType + ">, uid:" + uid);
        List<XGPushManager.AccountInfo> accountInfos = new ArrayList<>();
        XGPushManager.AccountInfo accountInfo = new XGPushManager.AccountInfo(accountType, uid);
        accountInfos.add(accountInfo);
        XGPushManager.upsertAccounts(mContext, accountInfos, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d(TAG, "onSuccess, data:" + data + ", flag:" + flag);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d(TAG, "onFail, data:" + data + ", code:" + errCode + ", msg:" + msg);
            }
        });
    }

    public void clearNoti() {
        XGPushManager.cancelAllNotifaction(mContext);
    }

    public void clearLocalNoti() {
        XGPushManager.clearLocalNotifications(mContext);
    }

    /**
     * 通告推送
     */
    public void setInstallLocalNoti() {
        Log.d(TAG, "setInstallLocalNoti");
        // Schedules only when a push token exists, GameConf.PushContent is set and the device is
        // new; otherwise it returns without effect.
        if (!TextUtils.isEmpty(FNMissions.xgToken) && !TextUtils.isEmpty(GameConf.PushContent) && FNUserinfo.getInstance().IsNewDevice) {
            Calendar cal = Calendar.getInstance();
            // Both offsets start from one Calendar snapshot. The first is 1000 * 60 * 10 = 600000
            // ms (ten minutes) ahead, and the second is 23040000 ms ahead.
            setLocalNoti(cal.getTimeInMillis() + 1000 * 60 * 10);
            setLocalNoti(cal.getTimeInMillis() + 23040000L);
        }
    }

    private void setLocalNoti(long msTime) {
        XGLocalMessage localMessage = new XGLocalMessage();
        localMessage.setTitle(GameConf.PushTitle);
        localMessage.setContent(GameConf.PushContent);
        // Time fields come from the device's default time zone, and seconds are dropped, so
        // 09:55:40 is stored as hour "09" and minute "55".
        SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        SimpleDateFormat sh = new SimpleDateFormat("HH", Locale.CHINA);
        SimpleDateFormat sm = new SimpleDateFormat("mm", Locale.CHINA);
        Date date = new Date(msTime);
        Log.d(TAG, "date:" + date.toString());
        Log.d(TAG, "Date:" + ymd.format(date) + ",hour:" + sh.format(date) + ":minute:" + sm.format(date));

        // The expiration is set to the same instant as the display time.
        localMessage.setExpirationTimeMs(msTime);
        localMessage.setDate(ymd.format(date));
        localMessage.setHour(sh.format(date));
        localMessage.setMin(sm.format(date));
        XGPushManager.addLocalNotification(mContext, localMessage);
    }
}
