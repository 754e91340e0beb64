/*
 * Initializes FNContext first, which builds the providers, then sends them the application-create
 * event.
 */
package com.fensatec;

import android.app.Application;

public class FNApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FNContext.getInstance().init(this);
        FNLifecycleBroadcast.getInstance().onLifecycleApplicationCreate();
    }
}
