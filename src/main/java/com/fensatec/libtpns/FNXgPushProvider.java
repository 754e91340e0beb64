/*
 * Routes SDK lifecycle events to the TPNSBridge push singleton. Consent triggers push
 * registration, and application start overlays the Huawei AGConnect configuration. Login and
 * account-request results either clear notifications or bind the account, depending on
 * FNUserinfo.IsNewDevice.
 */
package com.fensatec.libtpns;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;

import java.io.IOException;
import java.io.InputStream;

public class FNXgPushProvider extends BaseAnalysisProvider {

    static final String Tag = "FNXgPushProvider";

    public FNXgPushProvider(FNContext context){
        super(context);
    }

    @Override
    public void onPrivacyAuthorization(boolean isAuth) {
        Log.d(Tag, "onPrivacyAuthorization");
        // Registration happens only when consent is granted; a false value does nothing.
        if (isAuth) {
            TPNSBridge.getInstance().registerPush();
        }
    }

    @Override
    public void onLifecycleApplicationCreate() {
        Log.d(Tag, "onLifecycleApplicationCreate");
        // Runs only when the manufacturer upper-cases to HUAWEI and the XG_V2_ACCESS_ID metadata
        // is non-empty. The config is read lazily from assets/agconnect-services.json, and an
        // IOException yields a null stream.
        if (Build.MANUFACTURER.toUpperCase().equals("HUAWEI") && !TextUtils.isEmpty(FNUtils.getApplicationMetaData("XG_V2_ACCESS_ID"))) {
            Log.d(Tag, "init huawei push");
            final Context ctx = FNContext.getInstance().getApplicationContext();
            AGConnectServicesConfig.fromContext(ctx).overlayWith(new LazyInputStream(ctx) {
                @Override
                public InputStream get(Context ctx) {
                    try {
                        Log.d(Tag, "init huaweipush1");
                        return ctx.getAssets().open("agconnect-services.json");
                    } catch (IOException e) {
                        return null;
                    }
                }
            });
        }
    }

    @Override
    public void onPlayerLogin(String userId, String username, int roleLv, int server, int viplv, boolean isRegister) {
        // The method's own arguments are ignored. A new device only clears local notifications,
        // while other devices bind LoginType as the account type and FnUid as the account id.
        if (FNUserinfo.getInstance().IsNewDevice) {
            TPNSBridge.getInstance().clearLocalNoti();
        }else{
            Log.d(Tag, "onPlayerLogin");
            TPNSBridge.getInstance().addAccount(FNUserinfo.getInstance().LoginType, FNUserinfo.getInstance().FnUid);
        }
    }

    @Override
    public void onAccountRequestFinished() {
        Log.d(Tag, "onAccountRequestFinished");
        // Mirrors onPlayerLogin: returning devices clear shown notifications, and new devices
        // schedule the install notifications.
        if (!FNUserinfo.getInstance().IsNewDevice) {
            TPNSBridge.getInstance().clearNoti();
        } else {
            TPNSBridge.getInstance().setInstallLocalNoti();
        }
    }
}
