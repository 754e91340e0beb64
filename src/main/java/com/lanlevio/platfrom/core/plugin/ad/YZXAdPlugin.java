/*
 * Ad plug-in contract: setup with the application and debug flag, a support query by method name,
 * and rewarded-video display by placement id.
 */
package com.lanlevio.platfrom.core.plugin.ad;

import android.app.Application;

public interface YZXAdPlugin {
    void Init(Application application, boolean isDebug);

    boolean isSupportMethod(String method);

    void showRewardVideo(String placementId);
}
