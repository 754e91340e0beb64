package com.lanlevio.game;

import com.lanlevio.platfrom.core.YZXSDK;
import com.lanlevio.platfrom.core.plugin.ad.YZXAdPlugin;
import com.lanlevio.platfrom.core.plugin.user.YZXUserPlugin;

public class SupportMethod {
    /** True when the user or the ad plug-in supports the method. */
    public static boolean isSupportMethod(String name) {
        YZXUserPlugin user = YZXSDK.getInstance().getUserPlugin();
        YZXAdPlugin ad = YZXSDK.getInstance().getAdPlugin();
        return user != null && user.isSupportMethod(name) || ad != null && ad.isSupportMethod(name);
    }
}
