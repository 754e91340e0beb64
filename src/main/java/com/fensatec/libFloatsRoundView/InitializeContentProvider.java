/*
 * Registers a floats-round-view provider factory when the content provider is created, before
 * Application.onCreate. FNAnalysis therefore keeps it pending until FNContext.init builds it.
 */
package com.fensatec.libFloatsRoundView;

import android.util.Log;

import com.fensatec.BaseInitializeContentProvider;
import com.fensatec.FNContext;

public class InitializeContentProvider extends BaseInitializeContentProvider
{
    private static String TAG = InitializeContentProvider.class.getSimpleName();

    public boolean onCreate()
    {
        Log.d(TAG, "Floats Round View onCreate");
        FNContext.getInstance().getAnalysis().addAnalysisFactory(context -> new FloatsRoundViewProvider(FNContext.getInstance()));
        return super.onCreate();
    }
}
