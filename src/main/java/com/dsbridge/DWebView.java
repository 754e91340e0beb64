/*
 * Hosts a page that reaches native code through one injected Bridge object. Bridge.call splits the
 * "ns.method" name and finds the object registered under ns in mObjects. It runs a
 * JavascriptInterface method of that object on the main thread and returns a JSON {code,data}
 * string. Async methods get a CompletionHandler whose complete() evaluates the page's callback
 * stub. In the other direction, callHandler stores an OnReturnValue under a fresh id, and the
 * page's answer comes back through the "_dsb" InnerObject, which looks that id up in mHandlers.
 */
package com.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * X5 WebView with a JS bridge. The page calls {@code _dsbridge.call("ns.method", '{"data":..,"_dscbstub":"cb"}')};
 * only {@link JavascriptInterface} methods (Object) or (Object, CompletionHandler) of registered objects run,
 * on the main thread; an async answer runs {@code cb(value)}. {@link #callHandler} calls
 * {@code window._handleMessageFromNative}; the page answers with
 * {@code _dsbridge.call("_dsb.returnValue", '{"data":{"id":..,"data":..,"complete":true}}')}.
 */
public class DWebView extends WebView {
    private static final String TAG = "DWebView";
    public static final String BRIDGE_NAME = "_dsbridge";
    /**
     * Lets a call made on another thread queue its work on the main looper.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());
    /**
     * Maps namespace to object, and "" holds the object for names with no dot. A later
     * registration under the same namespace replaces the earlier one.
     */
    private final Map<String, Object> mObjects = new HashMap<>();
    /**
     * Holds the pending native-to-page calls by id. It is guarded by locking the map itself
     * because callHandler and returnValue may run on different threads.
     */
    private final Map<Integer, OnReturnValue> mHandlers = new HashMap<>();
    /**
     * Holds the last id handed out; it is pre-incremented, so ids start at 1.
     */
    private int mNextId;

    public DWebView(Context context) {
        super(context);
        // Only Bridge is injected into the page; the other objects are entries in mObjects that
        // Bridge.call dispatches to.
        super.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        // Registers InnerObject under "_dsb", so the page's "_dsb.returnValue" call reaches it
        // like any other namespaced method.
        addJavascriptObject(new InnerObject(), "_dsb");
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        addJavascriptObject(new InnerObject(), "_dsb");
    }

    /**
     * A null namespace is stored as "", the key Bridge.call uses for a name with no dot, such as
     * plain "Login".
     */
    public void addJavascriptObject(Object object, String namespace) {
        mObjects.put(namespace == null ? "" : namespace, object);
    }

    /**
     * Stores the handler before the script runs so the answer can find it. The id goes to the page
     * as callbackId and returns as "id" in returnValue. data is always the string "[]".
     */
    public <T> void callHandler(String method, OnReturnValue<T> handler) {
        int id;
        synchronized (mHandlers) {
            id = ++mNextId;
            mHandlers.put(id, handler);
        }
        try {
            evaluate("window._handleMessageFromNative("
                    + new JSONObject().put("method", method).put("callbackId", id).put("data", "[]") + ")");
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + method, e);
        }
    }

    private void evaluate(String js) {
        // Routes the script through runOnMain and passes no result callback.
        runOnMain(() -> evaluateJavascript(js, null));
    }

    private void runOnMain(Runnable r) {
        // Runs r inline when already on the main looper. Otherwise it queues r and returns before
        // r has run.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else mMain.post(r);
    }

    /**
     * Builds the string Bridge.call returns: result(0, "ok") gives {"code":0,"data":"ok"}, and
     * null data becomes "". If put throws, a fixed code -1 string is returned.
     */
    private static String result(int code, Object data) {
        try {
            return new JSONObject().put("code", code).put("data", data == null ? "" : data).toString();
        } catch (JSONException e) {
            return "{\"code\":-1,\"data\":\"\"}";
        }
    }

    /** The one object the page sees as {@link #BRIDGE_NAME}. */
    public class Bridge {
        @JavascriptInterface
        public String call(String method, String argsJson) {
            // Splits at the last dot: "a.b.Login" looks up namespace "a.b" and name "Login". With
            // no dot, dot is -1, so the namespace is "" and the whole string is the name.
            int dot = method.lastIndexOf('.');
            Object obj = mObjects.get(dot < 0 ? "" : method.substring(0, dot));
            String name = method.substring(dot + 1);
            Method m = null;
            boolean async = true;
            if (obj != null) {
                try {
                    // The (Object, CompletionHandler) form is tried first, so the async form wins
                    // when both exist. Only when it is missing is async cleared and the
                    // one-argument form tried.
                    m = obj.getClass().getMethod(name, Object.class, CompletionHandler.class);
                } catch (NoSuchMethodException e) {
                    async = false;
                    try {
                        m = obj.getClass().getMethod(name, Object.class);
                    } catch (NoSuchMethodException ignored) {
                    }
                }
            }
            // An unknown namespace, an unknown name, or a method found without JavascriptInterface
            // all get code -1.
            if (m == null || !m.isAnnotationPresent(JavascriptInterface.class)) {
                Log.w(TAG, "refused: " + method);
                return result(-1, "");
            }
            try {
                JSONObject args = new JSONObject(argsJson);
                Object data = args.opt("data");
                // cb is null when args has no "_dscbstub"; an async answer is then dropped.
                String cb = args.optString("_dscbstub", null);
                // m is reassigned above, so the lambdas capture this final copy.
                Method fm = m;
                Callable<Object> c = async
                        ? () -> fm.invoke(obj, data, (CompletionHandler<Object>) v -> {
                            // Wrapping v in a JSONArray and stripping the brackets yields a JS
                            // literal: complete("ok") gives ["ok"], and so the argument "ok" with
                            // its quotes. The stub is deleted from window after the call.
                            String arg = new JSONArray().put(v).toString();
                            if (cb != null) evaluate(cb + "(" + arg.substring(1, arg.length() - 1) + ");delete window." + cb);
                        })
                        : () -> fm.invoke(obj, data);
                // The FutureTask lets this thread wait for the method run on the main thread.
                // get() blocks until it finishes and rethrows a failure wrapped, which the catch
                // turns into code -1.
                FutureTask<Object> task = new FutureTask<>(c);
                runOnMain(task);
                Object ret = task.get();
                // An async method's return value is ignored: the page gets code 0 with empty data,
                // and the answer comes later through cb.
                return result(0, async ? "" : ret);
            } catch (Exception e) {
                Log.e(TAG, "call " + method, e);
                return result(-1, "");
            }
        }
    }

    /** The bridge's own object under "_dsb": the page's answers to {@link #callHandler}. */
    public class InnerObject {
        @JavascriptInterface
        public void returnValue(Object arg) {
            // arg is the value parsed from "data" in Bridge.call. Any type other than JSONObject
            // throws here, and Bridge.call reports that as -1.
            JSONObject o = (JSONObject) arg;
            OnReturnValue h;
            synchronized (mHandlers) {
                // With "complete" absent or true, the handler is removed, so that id is answered
                // once. false keeps the handler for more values. Unknown ids give null and are
                // ignored.
                h = o.optBoolean("complete", true) ? mHandlers.remove(o.optInt("id")) : mHandlers.get(o.optInt("id"));
            }
            if (h != null) h.onValue(o.opt("data"));
        }
    }
}
