/*
 * Once installed through init, it records each uncaught throwable with its thread name, stack
 * trace and device model in the app's files dir, then chains to the earlier handler so that normal
 * crash handling still happens.
 */
package com.lanlevio.platfrom.crash;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.lanlevio.platfrom.crash.crashutils.GsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Default uncaught-exception handler: saves the crash as JSON (crash_&lt;time&gt;.json in the
 * files dir), then hands the exception on to the handler that was set before.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "MyCrashHandler";
    private static MyCrashHandler instance;
    private Thread.UncaughtExceptionHandler previous;
    private Context context;

    public static MyCrashHandler getInstance() {
        if (instance == null) {
            instance = new MyCrashHandler();
        }
        return instance;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
        // The current default has to be read before it is replaced, and init must run only once: a
        // second call would store this handler as previous, so uncaughtException would call itself
        // without end.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        long time = System.currentTimeMillis();
        Map<String, Object> crash = new LinkedHashMap<>();
        crash.put("time", time);
        crash.put("thread", t.getName());
        crash.put("exception", e.toString());
        crash.put("stack", Log.getStackTraceString(e));
        crash.put("model", Build.MODEL);
        crash.put("sdk", Build.VERSION.SDK_INT);
        // If init never ran, context is null; the exception from getFilesDir lands in the catch
        // below, so the crash still reaches previous.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "crash_" + time + ".json"))) {
            out.write(GsonUtil.GsonString(crash).getBytes("UTF-8"));
        } catch (Exception ex) {
            Log.e(TAG, "save crash failed", ex);
        }
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
