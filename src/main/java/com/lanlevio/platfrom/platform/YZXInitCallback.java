/*
 * Listener that the game passes to YZXGameSDK.init, which hands it on to YZXSDK.init; each method
 * reports one kind of event, most with an int code whose values are set by the reporting side.
 */
package com.lanlevio.platfrom.platform;

import com.lanlevio.platfrom.verify.NTProductQueryResult;
import com.lanlevio.platfrom.verify.NTToken;

import java.util.List;

/**
 * Results the platform SDK reports to the game screen.
 */
public interface YZXInitCallback {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, NTToken token);

    void onSwitchAccount(NTToken token);

    void onLogout();

    void onPayResult(int code, String msg);

    void onProductQueryResult(List<NTProductQueryResult> results);

    void onSubmitExtraDataResult(int code);

    void onGMStoreResult(int code, String msg);

    void onExit();

    void onAdRewardVerify();

    void onAuthentication(int code, boolean status);
}
