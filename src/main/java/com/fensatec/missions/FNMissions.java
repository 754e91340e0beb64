/*
 * Builds and sends FN server requests. Each SendHttpRequestMission takes the base map from
 * createBaseParaMap (app id, device id, uid, token, xg_token, oaid) and lets a subclass extend it
 * in onPrepareParam. It then calls post up to retryTimes times until one try returns a body, and
 * posts the outcome to onResult. Missions queued with addToQueue share one executor thread, so
 * their HTTP work does not overlap.
 */
package com.fensatec.missions;

import android.text.TextUtils;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;
import com.fensatec.util.device_id.oaid.OaidV2Helper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** FN server requests, run one after another on one background thread. */
public class FNMissions {
    private static final String TAG = "FNMissions";
    /**
     * One worker thread means a slow or retrying mission holds back every mission queued after it.
     */
    private static final ExecutorService queue = Executors.newSingleThreadExecutor();
    /**
     * Sent as xg_token in every base map; it stays empty until something assigns it.
     */
    public static String xgToken = "";

    public static void addToQueue(Runnable mission) {
        queue.execute(mission);
    }

    public static void addReadPrivacyMission() {
        // At most three tries. The default onResult only logs the answer.
        addToQueue(new SendHttpRequestMission("/app/report/privacy", 3));
    }

    public static Map<String, String> createBaseParaMap() {
        FNUserinfo user = FNUserinfo.getInstance();
        Map<String, String> param = new HashMap<>();
        param.put("appid", FNUtils.getApplicationMetaData("FN_APP_ID"));
        param.put("device_id", user.FnDeviceId);
        param.put("uid", user.FnUid);
        param.put("token", user.Token);
        param.put("xg_token", xgToken);
        // oaid is sent as an empty string until the lookup started by
        // FNUtils.getAuthorizationParam has answered.
        param.put("oaid", FNUtils.oaidReady ? OaidV2Helper.getOaid() : "");
        return param;
    }

    /** POSTs the params form-encoded (UTF-8); the body on HTTP 200, else null. */
    private static String post(String url, Map<String, String> param) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : param.entrySet()) {
                // Null values are left out of the body entirely. Empty strings are still sent, as
                // key= with nothing after it.
                if (e.getValue() == null) {
                    continue;
                }
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            // Each try has a 5-second connect timeout and a 5-second read timeout. With 3 tries, a
            // mission therefore spends roughly 30 seconds at most in timeouts.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (!TextUtils.isEmpty(FNContext.UserAgent)) {
                conn.setRequestProperty("User-Agent", FNContext.UserAgent);
            }
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.toString().getBytes("UTF-8"));
            }
            // Any status other than 200, including other 2xx codes, counts as a failed try, and
            // the next retry starts.
            int code = conn.getResponseCode();
            if (code != 200) {
                Log.d(TAG, "http status " + code + " <- " + url);
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream is = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // read returns -1 at end of stream, and the > 0 test ends the loop there.
                for (int n; (n = is.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.d(TAG, "post failed: " + url, e);
            return null;
        }
    }

    /** One request to FN_CGI_PREFIX + path; onResult runs on the main thread ("" on failure). */
    public static class SendHttpRequestMission implements Runnable {
        private final String path;
        private final int retryTimes;

        public SendHttpRequestMission(String path, int retryTimes) {
            this.path = path;
            this.retryTimes = retryTimes;
        }

        /**
         * Subclass hook to add or overwrite keys before the first try. The same map is reused by
         * every retry.
         */
        public void onPrepareParam(Map<String, String> param) {
        }

        protected void onResult(boolean success, String result) {
            Log.d(TAG, path + " -> " + success + " " + result);
        }

        @Override
        public void run() {
            // The map is built when the mission runs, not when it is queued, so it carries the uid
            // and token current at that moment.
            Map<String, String> param = createBaseParaMap();
            onPrepareParam(param);
            String url = FNUtils.getApplicationMetaData("FN_CGI_PREFIX") + path;
            Log.d(TAG, "post -> " + url);
            String result = null;
            // Stops at the first non-null body. With retryTimes 0, no request is made and onResult
            // gets false.
            for (int i = 0; i < retryTimes && result == null; i++) {
                result = post(url, param);
            }
            // Success depends on null alone, so an empty body with status 200 still counts as
            // success.
            final boolean success = result != null;
            final String answer = success ? result : "";
            FNContext.getInstance().getUiThreadHandler().post(() -> onResult(success, answer));
        }
    }
}
