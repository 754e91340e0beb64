/*
 * Application subclass that, after the base onCreate, sets up the OAID singleton and then the
 * crash handler with this application, while attachBaseContext only delegates.
 */
package com.lanlevio.game;

import android.content.Context;

import com.fensatec.FNApplication;
import com.lanlevio.platfrom.core.plugin.oaid.YZXOaid;
import com.lanlevio.platfrom.crash.MyCrashHandler;

public class GameApplication extends FNApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        YZXOaid.getInstance().init(this);
        MyCrashHandler.getInstance().init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
