package com.lanlevio.platfrom.core.plugin.user;

import com.lanlevio.platfrom.core.YZXSDK;
import com.lanlevio.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.lanlevio.platfrom.core.plugin.pay.YZXPayParams;

/**
 * Base of the user plug-ins: every method does nothing until a plug-in overrides it.
 */
public class YZXUserPlugin {
    public void init() {
    }

    public void changeLanguage(String language) {
    }

    public void login() {
    }

    public void switchLogin() {
    }

    public void loginCustom(String result) {
    }

    public boolean showAccountCenter() {
        return false;
    }

    public void logout() {
    }

    public void submitExtraData(YZXAnalyticsParams params) {
    }

    public void exit() {
    }

    public void realNameRegister() {
    }

    public void queryAntiAddiction() {
    }

    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public void postGiftCode(String code) {
    }

    public void queryProducts() {
    }

    public void checkOrShowGMStore(String params) {
    }

    /** No payment in this plug-in: reports a failed payment (11). */
    public void pay(YZXPayParams params) {
        YZXSDK.getInstance().onResult(11);
    }
}
