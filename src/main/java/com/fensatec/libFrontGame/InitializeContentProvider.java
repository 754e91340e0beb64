/*
 * Registers with the analysis system a factory that builds a FrontGameProvider on the shared
 * FNContext, then defers to the base onCreate; the factory ignores its argument.
 */
package com.fensatec.libFrontGame;

import android.util.Log;

import com.fensatec.BaseInitializeContentProvider;
import com.fensatec.FNContext;

public class InitializeContentProvider extends BaseInitializeContentProvider
{
    private static String TAG = InitializeContentProvider.class.getSimpleName();

    public boolean onCreate()
    {
        Log.d(TAG, "Front Game onCreate");
        FNContext.getInstance().getAnalysis().addAnalysisFactory(context -> new FrontGameProvider(FNContext.getInstance()));
        return super.onCreate();
    }
}
