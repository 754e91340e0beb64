/*
 * Ad plugin whose Init only prints a line to standard output and whose isSupportMethod answers
 * true for any method name passed in.
 */
package com.lanlevio.game;

import android.app.Application;

import com.lanlevio.platfrom.core.plugin.ad.YZXAdPlugin;

public class ChannelAd implements YZXAdPlugin {
    @Override
    public void Init(Application application, boolean isDebug) {
        System.out.println("ChannelAd");
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void showRewardVideo(String placementId) {

    }
}
