/*
 * Keeps one lazily built account object whose device id survives restarts through shared
 * preferences. Beside it sits a static current role that callers replace as a whole.
 */
package com.fensatec.user;

import android.content.Context;

import com.fensatec.FNContext;
import com.fensatec.util.FNUtils;

import java.util.UUID;

/** The logged-in FN account, the device id and the current role. */
public class FNUserinfo {
    private static final String KEY_DEVICE_ID = "fn_device_id";
    private static FNUserinfo instance;
    /**
     * Starts as a placeholder with zero numbers and empty strings, so getRoleinfo returns an
     * object even before any role is set.
     */
    private static FNRoleinfo roleinfo = new FNRoleinfo(0, "", 0, "", false, "", "", 0L);

    public String FnUid = "";
    public String Token = "";
    public String FnDeviceId;
    public boolean IsNewDevice;
    public boolean IsNewUser;
    public boolean IsReportedOpenid;
    public int LoginType;

    private FNUserinfo() {
        Context ctx = FNContext.getInstance().getApplicationContext();
        FnDeviceId = FNUtils.getPreferences(ctx, KEY_DEVICE_ID, "");
        // An empty stored id marks a new device. A random UUID is made and saved, so later
        // launches read it back and IsNewDevice is false.
        IsNewDevice = FnDeviceId.isEmpty();
        if (IsNewDevice) {
            FnDeviceId = UUID.randomUUID().toString();
            FNUtils.write2SharedPreferences(ctx, KEY_DEVICE_ID, FnDeviceId);
        }
    }

    /**
     * Synchronized, so simultaneous first calls still build one instance and make one device id.
     */
    public static synchronized FNUserinfo getInstance() {
        if (instance == null) {
            instance = new FNUserinfo();
        }
        return instance;
    }

    public static FNRoleinfo getRoleinfo() {
        return roleinfo;
    }

    public static void setRoleinfo(FNRoleinfo r) {
        roleinfo = r;
    }
}
