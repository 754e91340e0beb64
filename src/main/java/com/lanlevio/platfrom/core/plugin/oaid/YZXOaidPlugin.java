package com.lanlevio.platfrom.core.plugin.oaid;

import android.app.Application;

public interface YZXOaidPlugin {
    void init(Application application);

    /** Looks the OAID up and hands it to the callback. */
    void getOaid(YZXOaidCallback callback);

    /** The OAID known so far, "" when none. */
    String getOaid();
}
