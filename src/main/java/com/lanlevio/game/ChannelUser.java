/*
 * Adapts the YZX user plug-in interface to SDKUtils. Each lifecycle, account, data and pay call
 * goes to the SDKUtils singleton. switchLogin maps to switchAccount, and submitExtraData maps to
 * submit.
 */
package com.lanlevio.game;

import com.lanlevio.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.lanlevio.platfrom.core.plugin.pay.YZXPayParams;
import com.lanlevio.platfrom.core.plugin.user.YZXUserPlugin;

/**
 * The user plug-in the manifest names (YZX_PLUGIN_1): hands every call to SDKUtils (FN channel).
 */
public class ChannelUser extends YZXUserPlugin {
    @Override
    public void init() {
        SDKUtils.getInstance().init();
    }

    @Override
    public void login() {
        SDKUtils.getInstance().login();
    }

    @Override
    public void logout() {
        SDKUtils.getInstance().logout();
    }

    @Override
    public void switchLogin() {
        SDKUtils.getInstance().switchAccount();
    }

    @Override
    public void exit() {
        SDKUtils.getInstance().exit();
    }

    @Override
    public void submitExtraData(YZXAnalyticsParams params) {
        SDKUtils.getInstance().submit(params);
    }

    @Override
    public void pay(YZXPayParams params) {
        SDKUtils.getInstance().pay(params);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Answers true for any method name, so SupportMethod's check passes for every name while
        // this is the user plug-in.
        return true;
    }
}
