package com.fensatec.libweixinpay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.fensatec.pay.FNOrderMgr;

/**
 * Blank screen that stays up while an order is paid: it orders through WeChat's app when WeChat
 * can pay, else through the H5 (MWEB) page.
 */
public class FNPayActivity extends Activity {
    private static final String TAG = "FNPayActivity";
    static FNPayActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        WeiXinPlugin.getInstance().init(getApplicationContext());
        WeiXinPlugin.getInstance().order(WeiXinPlugin.checkWXPaySupport() ? "APP" : "MWEB");
    }

    /** Finishes the open pay screen (callers run on the main thread). */
    public static void close() {
        if (instance != null) {
            instance.finish();
        }
    }

    @Override
    public void finish() {
        instance = null;
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        FNOrderMgr.Cancel();
    }
}
