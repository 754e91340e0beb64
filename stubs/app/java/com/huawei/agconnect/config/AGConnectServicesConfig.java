// Stand-in for the Huawei AGConnect config SDK (not served by any registry): overlayWith reads the
// stream's JSON config and keeps its text.
package com.huawei.agconnect.config;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AGConnectServicesConfig {
    private static final String TAG = "AGConnectServicesConfig";
    private static String sOverlay;
    private final Context mContext;

    private AGConnectServicesConfig(Context context) {
        mContext = context;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig(context);
    }

    public void overlayWith(LazyInputStream stream) {
        InputStream in = stream.get(mContext);
        if (in == null) {
            Log.w(TAG, "overlayWith: no config");
            return;
        }
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = s.read(buf)) > 0; ) out.write(buf, 0, n);
            sOverlay = out.toString("UTF-8");
            Log.d(TAG, "overlayWith: " + sOverlay);
        } catch (IOException e) {
            Log.e(TAG, "overlayWith", e);
        }
    }

    /** The overlaid config text, or null when none was read. */
    public String getOverlay() {
        return sOverlay;
    }
}
