/*
 * Turns WeChat's answer intents into FN calls, for the first intent and any later one. Each intent
 * goes through WeiXinPlugin's static api into onResp. onResp makes auth answers into a JSON object
 * and pay answers into order-manager calls, then closes this screen.
 */
package com.fensatec.libweixinpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fensatec.pay.FNOrderMgr;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat opens this screen with its answer: the intent goes to WeiXinPlugin's api, which calls
 * onResp. Auth answers go to WeiXinPlugin.authResult, pay answers to FNOrderMgr.
 */
public class WXBaseEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXBaseEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init comes before handleIntent because the static api is read on the very next line.
        WeiXinPlugin.getInstance().init(getApplicationContext());
        WeiXinPlugin.api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() matching the newest answer when the running screen is
        // reused.
        setIntent(intent);
        WeiXinPlugin.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp type:" + resp.getType() + " errCode:" + resp.errCode);
        // An auth answer is packed as errCode, code and state. A JSONException is only printed,
        // and the screen still finishes below.
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            try {
                JSONObject json = new JSONObject();
                json.put("errCode", auth.errCode);
                json.put("code", auth.code);
                json.put("state", auth.state);
                WeiXinPlugin.getInstance().authResult(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // ERR_OK reports true with an empty message. A user cancel goes to Cancel rather than
            // counting as a failure. Any other code fails with WeChat's errStr, so an unknown
            // error still closes the pay screen.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                FNOrderMgr.PayResult(true, "");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                FNOrderMgr.Cancel();
            } else {
                FNOrderMgr.PayResult(false, resp.errStr);
            }
        }
        // Reached for every answer type, including types neither branch handles, so this blank
        // screen does not stay open after an answer.
        finish();
    }
}
