/*
 * Adds an analysis factory when the content provider is created, then returns the base class's
 * onCreate result. The factory builds an FNXgPushProvider on the shared FNContext.
 */
package com.fensatec.libtpns;

import android.util.Log;

import com.fensatec.BaseInitializeContentProvider;
import com.fensatec.FNContext;

public class InitializeContentProvider extends BaseInitializeContentProvider
{
    private static String TAG = InitializeContentProvider.class.getSimpleName();

    public boolean onCreate()
    {
        Log.d(TAG, "TPNS onCreate");
        // The factory ignores the context it is given and uses the FNContext singleton instead.
        FNContext.getInstance().getAnalysis().addAnalysisFactory(context -> new FNXgPushProvider(FNContext.getInstance()));
        return super.onCreate();
    }
}
