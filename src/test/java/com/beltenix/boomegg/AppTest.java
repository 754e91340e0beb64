package com.beltenix.boomegg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.beltenix.boomegg.host.Backend;
import com.beltenix.boomegg.host.Phone;
import com.dsbridge.DWebView;
import com.synofen.game.h5.WebviewActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Base of the app's tests: the app as the phone starts it, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startBackendAndProviders() {
        Phone.boot();
        Backend.clear();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The game screen as the privacy screen's START_GAME intent starts it. */
    public static WebviewActivity startGame() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication().getPackageName() + ".START_GAME");
        return (WebviewActivity) Phone.launch(intent);
    }

    public static Activity started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : Phone.launch(next);
    }

    public static WebView inner(DWebView web) {
        return (WebView) web.getView();
    }

    /** A call of the page through the bridge: {"data": data, "_dscbstub": "cb"}. */
    public static String pageCall(DWebView web, String method, String dataJson) {
        DWebView.Bridge bridge = (DWebView.Bridge) shadowOf(inner(web)).getJavascriptInterface(DWebView.BRIDGE_NAME);
        return bridge.call(method, "{\"data\":" + dataJson + ",\"_dscbstub\":\"cb\"}");
    }

    /** The last script the app evaluated in the page (a bridge answer or a handler call). */
    public static String lastScript(DWebView web) {
        return shadowOf(inner(web)).getLastEvaluatedJavascript();
    }
}
