package com.fensatec.libweixinpay;

import android.app.Activity;
import android.os.Bundle;

import com.fensatec.util.ResourceUtil;

/** Tells the player that paying is not allowed now. */
public class FNPayBanActivity extends Activity {

    /** Called off the main thread (WeiXinPlugin.onResult), so the start is posted. */
    public static void ShowPayBanActivity() {
        FNPay.startFromGame(FNPayBanActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "fn_pay_ban"));
        findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_pay_ban_close")).setOnClickListener(v -> finish());
    }
}
