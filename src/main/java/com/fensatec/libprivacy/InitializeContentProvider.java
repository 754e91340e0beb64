/*
 * Registers a factory with FNContext's analysis as the content provider starts; the factory makes
 * a PrivacyProvider. The method then returns whatever the base provider's onCreate returns.
 */
package com.fensatec.libprivacy;

import android.util.Log;

import com.fensatec.BaseInitializeContentProvider;
import com.fensatec.FNContext;

public class InitializeContentProvider extends BaseInitializeContentProvider
{
    private static String TAG = InitializeContentProvider.class.getSimpleName();

    public boolean onCreate()
    {
        Log.d(TAG, "Privacy onCreate");
        FNContext.getInstance().getAnalysis().addAnalysisFactory(context -> new PrivacyProvider(FNContext.getInstance()));
        return super.onCreate();
    }
}
