// Stand-in for a Xiaomi SDK dispatcher (not served by any registry; names as the callers use them):
// it logs and keeps the messages and commands its runnables hand it.
package com.xiaomi.b.b;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class b {
    private static final String TAG = "XmDispatcher";
    public final List<Object> handled = new ArrayList<>();

    public b() {
    }

    private void handle(Object item) {
        Log.d(TAG, "handle: " + item);
        handled.add(item);
    }

    static void access$2800(b dispatcher, com.xiaomi.b.a.b message) {
        dispatcher.handle(message);
    }

    static void access$2900(b dispatcher, com.xiaomi.b.a.c command) {
        dispatcher.handle(command);
    }
}
