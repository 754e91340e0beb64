package com.fensatec.libprivacy;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Android 8.0 throws when a translucent or floating activity asks for a fixed orientation.
 */
public class ActivityCore {
    private static final String TAG = "ActivityCore";

    public static boolean isTranslucentOrFloating(Activity activity) {
        TypedArray ta = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        boolean result = ta.getBoolean(0, false) || ta.getBoolean(1, false);
        ta.recycle();
        return result;
    }

    /**
     * Sets the activity's requested orientation to unspecified in its ActivityInfo directly,
     * because setRequestedOrientation is dropped on that platform.
     */
    public static boolean fixOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ((ActivityInfo) field.get(activity)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            return true;
        } catch (Exception e) {
            Log.d(TAG, "fixOrientation failed", e);
            return false;
        }
    }
}
