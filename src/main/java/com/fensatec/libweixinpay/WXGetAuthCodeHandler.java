package com.fensatec.libweixinpay;

import org.json.JSONException;
import org.json.JSONObject;

/** Receives the WeChat auth answer: errCode, code, state. */
public interface WXGetAuthCodeHandler {
    void onGetAuthCodeResult(JSONObject json) throws JSONException;
}
