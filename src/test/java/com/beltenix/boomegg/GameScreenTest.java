/*
 * Robolectric tests for the web game screen: they start WebviewActivity, drive it through key
 * events, lifecycle steps and calls made from the page's bridge, and check what reaches the page,
 * the local test backend, the analysis providers and the channel SDK. Every test starts from a
 * fresh instance, so the event list ev is empty. ev is filled by the provider that recordProvider
 * registers before each test, and also by the init-callback proxy in defaultUserPlugin. drainFN
 * and idle let a test wait for FNMissions work and for delayed main-looper tasks.
 */
package com.beltenix.boomegg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltenix.boomegg.host.Backend;
import com.dsbridge.DWebView;
import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;
import com.fensatec.FNSdk;
import com.fensatec.missions.FNMissions;
import com.fensatec.notifier.FNLoginNotifier;
import com.fensatec.notifier.FNLoginUserinfo;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;
import com.lanlevio.game.ChannelAd;
import com.lanlevio.platfrom.core.YZXSDK;
import com.lanlevio.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.lanlevio.platfrom.core.plugin.oaid.YZXOaid;
import com.lanlevio.platfrom.crash.MyCrashHandler;
import com.lanlevio.platfrom.imlp.user.DefaultUser;
import com.lanlevio.platfrom.platform.YZXInitCallback;
import com.synofen.game.h5.WebviewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class GameScreenTest extends AppTest {
    /**
     * The page address the screen must load at start, and again after a failed login.
     */
    static final String GAME = "http://127.0.0.1:18723/game/index.html";
    /**
     * Provider and callback events in arrival order; assertions compare its toString, such as
     * "[restart, destroy]".
     */
    final List<String> ev = new ArrayList<>();

    @Before
    public void recordProvider() {
        // Only these five hooks record anything, so lifecycle steps such as pause, resume and stop
        // leave ev unchanged.
        FNContext.getInstance().getAnalysis().addAnalysisFactory(c -> new BaseAnalysisProvider(FNContext.getInstance()) {
            public void onLifecycleActivityRestart() { ev.add("restart"); }
            public void onLifecycleLaunchActivityDestroy() { ev.add("destroy"); }
            // The role id and zone id are joined with no separator: role "r1" on server "7" gives
            // "selr17".
            public void onSelServer(FNRoleinfo r) { ev.add("sel" + r.RoleId + r.ZoneId); }
            public void onPlayerLogin(String id, String n, int lv, int z, int v, boolean nw) { ev.add("login" + id); }
            public void onPlayerLevelUp(int lv) { ev.add("lv" + lv); }
        });
    }

    /**
     * Queues a countdown behind the FN work already submitted and blocks until FNMissions runs it,
     * so the checks that follow start after the queue has reached this point.
     */
    static void drainFN() throws InterruptedException {
        CountDownLatch l = new CountDownLatch(1);
        FNMissions.addToQueue(l::countDown);
        l.await();
    }

    /**
     * Moves the Robolectric main-looper clock forward by ms and runs every task that falls due;
     * idle(0) runs only tasks that are already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void screenLoadsGameShowsLoginAfterWelcomeAndBackKeyExits() {
        WebviewActivity a = startGame();
        DWebView web = a.findViewById(R.id.web);
        ImageView welcome = a.findViewById(R.id.welcome);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        // The game page is loaded into the web view at once, while the welcome image still covers
        // it.
        assertEquals(GAME, shadowOf(inner(web)).getLastLoadedUrl());
        // onResume hides the button; the welcome animation's end (run while the window shows) shows it
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_click).getVisibility());
        // The welcome image must come from the login background drawable resource.
        assertEquals(R.drawable.web_login_bg, shadowOf(welcome.getDrawable()).getCreatedFromResId());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The back key is consumed and opens a confirm dialog instead of closing the screen.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // The negative button dismisses the dialog and the screen stays; idle(0) lets the posted
        // click work run before the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The positive button of a second dialog finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void lifecycleReachesPageAndProviders() {
        // The intent action is the package name plus ".START_GAME"; setup() runs create, start and
        // resume.
        ActivityController<WebviewActivity> c = Robolectric.buildActivity(WebviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication().getPackageName() + ".START_GAME")).setup();
        DWebView web = c.get().findViewById(R.id.web);
        // Pausing the activity sends the page a script that names HandlePauseAudio; resuming sends
        // HandleResumeAudio.
        c.pause();
        assertTrue(lastScript(web).contains("\"HandlePauseAudio\""));
        c.resume();
        assertTrue(lastScript(web).contains("\"HandleResumeAudio\""));
        // Only the restart step adds an event; the pause and stop before it add none.
        c.pause().stop().restart();
        assertEquals("[restart]", ev.toString());
        c.stop().destroy();
        assertEquals("[restart, destroy]", ev.toString());
    }

    @Test
    public void pageLogsInSavesDataSwitchesLogsOutAndLoginFails() throws Exception {
        // Marks the privacy terms as read so the FN login is not held back waiting for agreement.
        FNContext.isReadPrivacy = true;
        WebviewActivity a = startGame();
        DWebView web = a.findViewById(R.id.web);
        View login = a.findViewById(R.id.login_click);
        pageCall(web, "Login", "{}");
        // The page's callback must begin with status 1 and the login-success text.
        waitFor(() -> lastScript(web).startsWith("cb(\"{\\\"status\\\":1,\\\"statusText\\\":\\\"登录成功\\\""));
        String uid = FNUserinfo.getInstance().FnUid;
        // The openid handed to the page is "yzx_" followed by the FN uid, and the channel check
        // request carries that same uid as cuid.
        assertTrue(lastScript(web).contains("openid\\\":\\\"yzx_" + uid));
        assertEquals(uid, Backend.last("/yzx/channel/check").get("cuid"));
        assertEquals(View.GONE, a.findViewById(R.id.welcome).getVisibility());

        // The JSON is left open after the role id prefix; each save adds the data type as the end
        // of the role id, so type 3 sends roleID "r3".
        String role = "{\"serverID\":\"7\",\"roleName\":\"Hero\",\"roleLevel\":\"9\",\"roleID\":\"r";
        for (String t : "1,2,3,4,5,6,12,11".split(","))
            pageCall(web, "SaveData", role + t + "\",\"dataType\":\"" + t + "\"}");
        // Of the eight saves, only three reach the providers: select server for r1 in zone 7,
        // login for r3 and a level-up to 9.
        assertEquals("[selr17, loginr3, lv9]", ev.toString());
        // Role, guide and event reports go through the FN queue, so it is drained before the page
        // gets the send-success text.
        drainFN();
        waitFor(() -> lastScript(web).contains("发送成功"));
        // The role report carries r2 and the event report carries event 2, so the saves map to
        // different backend reports.
        assertEquals("r2", Backend.last("/fn/app/report/role").get("role_id"));
        assertNotNull(Backend.last("/fn/app/report/guide"));
        assertEquals("2", Backend.last("/fn/app/report/event").get("event"));

        // Switching account logs the channel out and shows the login button again.
        pageCall(web, "SwitchAccount", "{}");
        assertFalse(YZXSDK.getInstance().isLogin());
        assertEquals(View.VISIBLE, login.getVisibility());
        pageCall(web, "Logout", "{}");
        // Logging out shows the please-log-in-again toast and reloads the page; the reload count
        // reaches two.
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(2, shadowOf(inner(web)).getReloadInvocations());
        pageCall(web, "SaveData", role + "8\",\"dataType\":\"8\"}");
        // Once logged out, a save is answered with the send-failure text.
        waitFor(() -> lastScript(web).contains("发送失败"));

        // a newer FN login of the device makes the first login's channel token stale
        login.setVisibility(View.GONE);
        inner(web).loadUrl("about:blank");
        pageCall(web, "Login", "{}");
        // A second FN login made directly, with a notifier that ignores every result, runs after
        // the page's login request.
        FNSdk.Login(new FNLoginNotifier() {
            public void onSuccess(FNLoginUserinfo u) { }
            public void onCancel() { }
            public void onFailed(String m, String t) { }
        });
        drainFN();
        waitFor(() -> lastScript(web).contains("登录失败"));
        assertFalse(YZXSDK.getInstance().isLogin());
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(GAME, shadowOf(inner(web)).getLastLoadedUrl());
    }

    @Test
    public void bridgeAnswersRefusesAndTakesHandlerReturns() throws Exception {
        DWebView web = startGame().findViewById(R.id.web);
        pageCall(web, "InitDSBridge", "{}");
        // With Robolectric's default network the bridge reports "2G" and the bridge name, and the
        // callback script ends by deleting window.cb.
        assertEquals("cb(\"{\\\"NetworkType\\\":\\\"2G\\\",\\\"Bridge\\\":\\\"AndroidSDKBridge\\\"}\");delete window.cb", lastScript(web));
        shadowOf(web.getContext().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        pageCall(web, "InitDSBridge", "{}");
        assertTrue(lastScript(web).contains("\\\"WIFI\\\""));
        shadowOf(web.getContext().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, true, NetworkInfo.State.CONNECTED));
        pageCall(web, "InitDSBridge", "{}");
        assertTrue(lastScript(web).contains("\\\"4G\\\""));
        pageCall(web, "IsHasMethod", "{\"MethodName\":\"Pay\"}");
        // IsHasMethod answers status 200 for Pay.
        assertTrue(lastScript(web).contains("\\\"status\\\":200"));
        assertTrue(YZXSDK.getInstance().getAdPlugin() instanceof ChannelAd);
        pageCall(web, "Toast", "\"hi\"");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // An unknown method gets code -1 with empty data.
        assertEquals("{\"code\":-1,\"data\":\"\"}", pageCall(web, "Nope", "{}"));
        // "equals", a method every Java object has, gets the same refusal, so inherited methods
        // are not exposed to the page.
        assertEquals("{\"code\":-1,\"data\":\"\"}", pageCall(web, "equals", "{}"));

        Object[] got = {null};
        // A call from native code to a page handler: the script sent to the page holds a JSON
        // argument whose callbackId identifies this call.
        web.callHandler("GetScore", v -> got[0] = v);
        String s = lastScript(web);
        // Takes the JSON between the first '(' and the last ')' of the script to read that id.
        int id = new JSONObject(s.substring(s.indexOf('(') + 1, s.lastIndexOf(')'))).getInt("callbackId");
        // The page's return value, sent back through _dsb.returnValue with the same id and
        // complete set to true, is delivered to the callback, so got[0] becomes 42.
        pageCall(web, "_dsb.returnValue", "{\"id\":" + id + ",\"data\":42,\"complete\":true}");
        assertEquals(42, got[0]);
    }

    @Test
    public void defaultUserPlugin() {
        WebviewActivity a = startGame();
        DefaultUser u = new DefaultUser();
        // Logging out of the default user plugin leaves the SDK logged out and shows a toast that
        // the logout call succeeded.
        u.logout();
        assertFalse(YZXSDK.getInstance().isLogin());
        assertEquals("调用[登出接口]接口成功", ShadowToast.getTextOfLatestToast());
        u.login();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Child 0 of the login dialog is the account field and child 2 is the confirm button.
        LinearLayout root = (LinearLayout) shadowOf(d).getView();
        root.getChildAt(2).performClick();
        // Confirming an empty account shows a please-enter-account toast and keeps the dialog
        // open.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        ((EditText) root.getChildAt(0)).setText("p1");
        root.getChildAt(2).performClick();
        assertFalse(d.isShowing());
        waitFor(() -> YZXSDK.getInstance().isLogin());
        // Account "p1" becomes openid "yzx_p1", and the login check is sent with isToggleServer
        // false.
        assertEquals("yzx_p1", YZXSDK.getInstance().getToken().getOpenid());
        assertEquals("{\"isToggleServer\":false}", Backend.last("/yzx/login/check").get("extension"));
        assertEquals(View.GONE, a.findViewById(R.id.welcome).getVisibility());
        u.switchLogin();
        // Switching login replaces the openid with a different fixed value.
        waitFor(() -> "yzx_2105c4a9fb441eaed10da29ad2eda4ae".equals(YZXSDK.getInstance().getToken().getOpenid()));
        u.submitExtraData(new YZXAnalyticsParams());
        assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
        u.exit();
        assertTrue(a.isFinishing());

        YZXSDK.getInstance().init(a, (YZXInitCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{YZXInitCallback.class}, (p, m, args) -> ev.add(m.getName() + Arrays.toString(args)) ? null : null));
        u.checkOrShowGMStore("{}");
        // The toast says the store defaults to shown and that the answer comes after 5 seconds.
        assertEquals("调用[是否显示商城]接口成功,默认为显示,5秒后返回结果", ShadowToast.getTextOfLatestToast());
        // At 4900 ms no store result has arrived yet; after 200 ms more, 5100 in all,
        // onGMStoreResult has run with 47 and isOpen true.
        idle(4900);
        assertFalse(ev.toString().contains("onGMStoreResult"));
        idle(200);
        assertTrue(ev.toString().contains("onGMStoreResult[47, {\"isOpen\":true"));
    }

    @Test
    public void crashHandlerSavesCrashAndHandsOn() throws Exception {
        Throwable[] prev = {null};
        // A default handler is installed before MyCrashHandler.init, so the crash handler finds it
        // as the previous handler and passes crashes on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> prev[0] = e);
        MyCrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        RuntimeException boom = new RuntimeException("boom");
        Thread t = new Thread(() -> { throw boom; });
        t.start();
        // The uncaught handler runs on the dying thread before it ends, so join() returns only
        // after the handler is done.
        t.join();
        assertSame(boom, prev[0]);
        // Exactly one file whose name starts with "crash_" is written to the app's files
        // directory, and it holds the exception's text.
        File[] f = RuntimeEnvironment.getApplication().getFilesDir().listFiles((d, n) -> n.startsWith("crash_"));
        assertEquals(1, f.length);
        assertTrue(new String(Files.readAllBytes(f[0].toPath()), "UTF-8").contains("java.lang.RuntimeException: boom"));
    }

    @Test
    public void oaidFallsBackToDefaultAndCachesSetValue() {
        YZXOaid o = new YZXOaid();
        String[] got = {null};
        // Before init, the callback receives null.
        o.getOaid(v -> got[0] = v);
        assertNull(got[0]);
        o.init(RuntimeEnvironment.getApplication());
        o.getOaid(v -> got[0] = v);
        assertNotNull(got[0]);
        o.setOaid("oa1");
        // Setting null does not replace "oa1", which stays cached.
        o.setOaid(null);
        assertEquals("oa1", o.getOaid());
    }
}
