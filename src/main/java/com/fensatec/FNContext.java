/*
 * Holds process-wide SDK state in a lazily created singleton: the application, the current game
 * activity, a main-thread handler, the FNAnalysis registry and static privacy flags. init must run
 * before providers can receive events. It reads the stored consent, starts tracking activities,
 * and builds the providers whose factories were added while getApplicationContext still returned
 * null.
 */
package com.fensatec;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fensatec.analysis.FNAnalysis;
import com.fensatec.util.FNUtils;

public class FNContext {
    private static final String TAG = "FNContext";
    private static FNContext instance;
    /**
     * When true, FNSdk.Login holds back until consent is given.
     */
    public static boolean sdkCheckPrivacy = false;
    public static boolean isReadPrivacy = false;
    public static String UserAgent = "";

    private final FNAnalysis analysis = new FNAnalysis();
    private final Handler uiThreadHandler = new Handler(Looper.getMainLooper());
    private Application application;
    private Activity gameActivity;

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized FNContext getInstance() {
        if (instance == null) {
            instance = new FNContext();
        }
        return instance;
    }

    /** Loads the consent flag, starts tracking the game activity and builds the waiting providers. */
    public void init(Application app) {
        Log.d(TAG, "init");
        application = app;
        // Only the exact stored string "true" counts as consent; a missing value reads as "" and
        // means false.
        isReadPrivacy = "true".equals(FNUtils.getPreferences(app, FNUtils.LOCAL_CACHE_PRIVACY, ""));
        // The game activity is the one launched with the action package name plus ".START_GAME";
        // package a.b gives "a.b.START_GAME".
        final String startGame = app.getPackageName() + ".START_GAME";
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (startGame.equals(activity.getIntent().getAction())) {
                    gameActivity = activity;
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the tracked activity clears the reference, so getGameActivity returns null
                // once it is destroyed.
                if (activity == gameActivity) {
                    gameActivity = null;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        // Runs after application is set, so any factory added from now on is built at once instead
        // of waiting.
        analysis.build(app);
    }

    public Context getApplicationContext() {
        return application;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public Handler getUiThreadHandler() {
        return uiThreadHandler;
    }

    public FNAnalysis getAnalysis() {
        return analysis;
    }
}
