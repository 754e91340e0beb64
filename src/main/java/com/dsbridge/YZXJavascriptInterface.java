/*
 * Exposes the game page's calls as JavascriptInterface methods for DWebView's Bridge and forwards
 * each one unchanged to the YeZiXService given by setService. Methods taking a CompletionHandler
 * are treated as async by Bridge.call and answer the page through it. The one-argument methods
 * (Logout, UserCenter, Toast, SwitchAccount) return nothing to the page. setService must run
 * before the page calls, since each method dereferences mService.
 */
package com.dsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

/** The JS object registered on the game's DWebView; every call goes to the service. */
public class YZXJavascriptInterface {
    private final Context mContext;
    private YeZiXService mService;

    public YZXJavascriptInterface(Context context) {
        mContext = context;
    }

    public void setService(YeZiXService service) {
        mService = service;
    }

    /**
     * The service decides when handler.complete runs, and the page's callback fires only then.
     */
    @JavascriptInterface
    public void InitDSBridge(Object msg, CompletionHandler<Object> handler) {
        mService.InitDSBridge(msg, handler);
    }

    @JavascriptInterface
    public void Login(Object msg, CompletionHandler<Object> handler) {
        mService.Login(msg, handler);
    }

    @JavascriptInterface
    public void Logout(Object msg) {
        mService.Logout(msg);
    }

    @JavascriptInterface
    public void Pay(Object msg, CompletionHandler<Object> handler) {
        mService.Pay(msg, handler);
    }

    @JavascriptInterface
    public void SaveData(Object msg, CompletionHandler<Object> handler) {
        mService.SaveData(msg, handler);
    }

    @JavascriptInterface
    public void IsHasMethod(Object msg, CompletionHandler<Object> handler) {
        mService.IsHasMethod(msg, handler);
    }

    @JavascriptInterface
    public void UserCenter(Object msg) {
        mService.UserCenter(msg);
    }

    @JavascriptInterface
    public void Toast(Object msg) {
        mService.Toast(msg);
    }

    @JavascriptInterface
    public void Share(Object msg, CompletionHandler<Object> handler) {
        mService.Share(msg, handler);
    }

    @JavascriptInterface
    public void SwitchAccount(Object msg) {
        mService.SwitchAccount(msg);
    }
}
