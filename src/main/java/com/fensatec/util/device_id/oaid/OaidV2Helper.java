/*
 * Obtains the OAID, VAID and AAID through MdidSdkHelper and reports completion through an
 * AppIdsUpdater callback. getDeviceIds(Context) first tries getOaid(), which checks a static cache
 * and then shared preferences. Only when both are empty does it set up the certificate and timeout
 * and start the SDK, with this object as the listener. onSupport stores the returned IDs in the
 * static fields, writes them to preferences when the OAID is non-empty, and then signals the
 * callback. The static getters share those fields and the class-level context, so they work
 * without an instance.
 */
package com.fensatec.util.device_id.oaid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.fensatec.FNContext;
import com.fensatec.util.FNUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OaidV2Helper implements IIdentifierListener {
    /**
     * A mismatch with the SDK's version code is only logged in the constructor; it never blocks
     * use.
     */
    public static final int HELPER_VERSION_CODE = 20220815;
    public static final String TAG = "OaidV2Helper";
    /**
     * The certificate asset is looked up under a file name equal to the app's package name.
     */
    public static final String ASSET_FILE_NAME_CERT = FNUtils.getPackageName() + "";
    /**
     * An empty string means "not known yet", and it makes the getters fall back to shared
     * preferences.
     */
    private static String oaid = "";
    private static String vaid = "";
    private static String aaid = "";
    /**
     * This context is set once when the class loads and is used for every preference read and
     * write. It is separate from the Context passed to getDeviceIds.
     */
    public static Context context = FNContext.getInstance().getApplicationContext();
    /**
     * This flag is per instance and becomes true only after InitCert succeeds, so a failed attempt
     * is retried on the next call.
     */
    private boolean isCertInit = false;
    public boolean isSDKLogOn = true;
    private final AppIdsUpdater appIdsUpdater;

    public OaidV2Helper(AppIdsUpdater appIdsUpdater) {
        Log.d(TAG, "SDK version" + MdidSdkHelper.SDK_VERSION_CODE);
        if (MdidSdkHelper.SDK_VERSION_CODE != HELPER_VERSION_CODE) {
            Log.w(TAG, "SDK version not match." + MdidSdkHelper.SDK_VERSION_CODE);
        }
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        // A cached or stored OAID skips the SDK call
        if (!TextUtils.isEmpty(oaid = getOaid())) {
            Log.d(TAG, oaid);
            appIdsUpdater.onIdsValid();
            return;
        }
        // Requests all three IDs at once.
        getDeviceIds(context, true, true, true);
    }

    public void getDeviceIds(Context context, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID) {
        if (!isCertInit) {
            try {
                // If the asset can't be read, loadPemFromAssetFile returns an empty PEM string,
                // and InitCert receives that.
                isCertInit = MdidSdkHelper.InitCert(context, loadPemFromAssetFile(context, ASSET_FILE_NAME_CERT));
            } catch (Error e) {
                e.printStackTrace();
            }
            if (!isCertInit) {
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
        }
        try {
            MdidSdkHelper.setGlobalTimeout(5000L);
        } catch (Error e) {
            e.printStackTrace();
        }
        // If InitSdk throws an Error, code stays 0 and falls into the final else branch, so the
        // listener is still called with an empty supplier.
        int code = 0;
        try {
            code = MdidSdkHelper.InitSdk(context, isSDKLogOn, isGetOAID, isGetVAID, isGetAAID, this);
        } catch (Error e) {
            e.printStackTrace();
        }
        // On failure codes the listener is fed an empty supplier so callers still get notified
        IdSupplierImpl emptySupplier = new IdSupplierImpl();
        if (code == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            onSupport(emptySupplier);
        } else if (code == 1008612) {
            Log.w(TAG, "device not supported");
            onSupport(emptySupplier);
        } else if (code == 1008613) {
            Log.w(TAG, "failed to load config file");
            onSupport(emptySupplier);
        } else if (code == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            onSupport(emptySupplier);
        } else if (code == 1008615) {
            Log.w(TAG, "sdk call error");
            onSupport(emptySupplier);
        } else if (code == 1008614) {
            // Only this code and the next one return without calling onSupport here.
            Log.i(TAG, "result delay (async)");
        } else if (code == 1008610) {
            Log.i(TAG, "result ok (sync)");
        } else {
            Log.w(TAG, "getDeviceIds: unknown code: " + code);
            onSupport(emptySupplier);
        }
    }

    /**
     * A null supplier still triggers onIdsValid. isSupported and isLimited are only logged, and
     * the ID getters are read either way.
     */
    @Override
    public void onSupport(IdSupplier supplier) {
        if (supplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            appIdsUpdater.onIdsValid();
            return;
        }
        if (appIdsUpdater == null) {
            Log.w(TAG, "onSupport: callbackListener is null");
            return;
        }
        if (!supplier.isSupported()) {
            Log.w(TAG, "supplier not support!");
        }
        if (supplier.isLimited()) {
            Log.w(TAG, "isLimited!!!");
        }
        OaidV2Helper.oaid = supplier.getOAID();
        vaid = supplier.getVAID();
        aaid = supplier.getAAID();
        Log.d(TAG, "onSupport \u83b7\u53d6oaid:" + OaidV2Helper.oaid);
        // If the OAID is empty, nothing is written, so previously stored values stay. If it is
        // non-empty, VAID and AAID are written with it even when they are empty.
        if (!"".equals(oaid)) {
            FNUtils.write2SharedPreferences(context, "oaid", oaid);
            FNUtils.write2SharedPreferences(context, "vaid", vaid);
            FNUtils.write2SharedPreferences(context, "aaid", aaid);
        }
        // This fires whether or not any ID was obtained, so callers should check getOaid() for an
        // empty result.
        appIdsUpdater.onIdsValid();
    }

    /**
     * Example: in a fresh process the field is "" and preferences hold "abc", so "abc" is cached
     * and returned. If both are empty, "" is returned.
     */
    public static String getOaid() {
        if (!"".equals(oaid)) {
            return oaid;
        }
        String preferences = FNUtils.getPreferences(context, "oaid", "");
        if (!"".equals(preferences)) {
            OaidV2Helper.oaid = preferences;
        }
        return OaidV2Helper.oaid;
    }

    /**
     * Same two-level lookup as getOaid, using the "vaid" preference key.
     */
    public static String getVaid() {
        if (!"".equals(vaid)) {
            return vaid;
        }
        String preferences = FNUtils.getPreferences(context, "vaid", "");
        if (!"".equals(preferences)) {
            OaidV2Helper.vaid = preferences;
        }
        return OaidV2Helper.vaid;
    }

    /**
     * Same two-level lookup as getOaid, using the "aaid" preference key.
     */
    public static String getAaid() {
        if (!"".equals(aaid)) {
            return aaid;
        }
        String preferences = FNUtils.getPreferences(context, "aaid", "");
        if (!"".equals(preferences)) {
            OaidV2Helper.aaid = preferences;
        }
        return OaidV2Helper.aaid;
    }

    /**
     * Reads the asset line by line and adds '\n' after every line, so the file "A\nB" comes back
     * as "A\nB\n". On an IOException it logs and returns "".
     */
    public static String loadPemFromAssetFile(Context context, String assetFileName) {
        try {
            InputStream stream = context.getAssets().open(assetFileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder builder = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    return builder.toString();
                }
                builder.append(line);
                builder.append('\n');
            }
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }

    /**
     * The single method takes no arguments, so results are read afterwards through the static
     * getters.
     */
    public interface AppIdsUpdater {
        void onIdsValid();
    }
}
