/*
 * Robolectric tests for the FN SDK core. They cover how the privacy screen and its confirm screen
 * control whether login and reporting may start, how role events reach the providers and the
 * backend, how FNMissions requests report their results on the main thread, and how payment
 * results are delivered. They also check which fields GameConf keeps or overwrites when it parses
 * config objects. Rec collects the results of every notifier type in one list, and go lets the
 * tests move the privacy web view from page to page.
 */
package com.beltenix.boomegg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beltenix.boomegg.host.Backend;
import com.fensatec.*;
import com.fensatec.conf.GameConf;
import com.fensatec.libprivacy.*;
import com.fensatec.missions.FNMissions;
import com.fensatec.notifier.*;
import com.fensatec.pay.*;
import com.fensatec.user.*;
import com.fensatec.util.*;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class PrivacyAndFnCoreTest extends AppTest {
    /**
     * LOGIN is the device-login path checked on the backend; PAGE is the privacy page address the
     * web view starts on.
     */
    static final String LOGIN = "/fn/app/login/device", PAGE = "http://127.0.0.1:18723/privacy.html";

    /**
     * Implements the login, payment and generic callbacks together, adding one marker per call so
     * a single list records the order across all three.
     */
    static class Rec extends ArrayList<Object> implements FNLoginNotifier, FnPaymentNotifier, IFNCallBackHandler {
        public void onSuccess(FNLoginUserinfo d) { add(d); }
        /**
         * An order success is added only when it arrives on the main thread; otherwise null goes
         * in, and the equality check fails.
         */
        public void onSuccess(FNOrderResult d) { add(Looper.getMainLooper().isCurrentThread() ? d : null); }
        public void onSuccess(String s) { add(s); }
        public void onFail(String s) { add(s); }
        public void onCancel() { add("cancel"); }
        public void onFailed(String e, String t) { add("failed " + t); }
        public void onFailed(FNOrderResult d, String m) { add("failed " + m); }
    }

    static Activity open() {
        return Robolectric.buildActivity(FNPrivacyWebActivity.class).setup().get();
    }

    static View v(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    @Test
    public void agreeKeepsReportsPushesAnswersStartsGameFiresLogin_laterStartSkips() {
        Application app = RuntimeEnvironment.getApplication();
        String start = app.getPackageName() + ".START_GAME";
        // The push token and title are cleared first so the checks below show that agreeing fills
        // them in.
        FNMissions.xgToken = "";
        GameConf.PushTitle = null;
        Activity p = open();
        Rec r = new Rec(), n = new Rec();
        FNSdk.onPrivacyResult(r);
        FNSdk.Login(n);
        AtomicBoolean q = new AtomicBoolean();
        // Waits for a marker mission on the FN queue; even after it runs, no device login has been
        // posted and no privacy result has been given, so both wait for agreement.
        FNMissions.addToQueue(() -> q.set(true));
        waitFor(q::get);
        assertNull(Backend.last(LOGIN));
        assertTrue(r.isEmpty());

        v(p, "fn_privacy_btn_yes_text").performClick();
        assertTrue(FNContext.isReadPrivacy);
        assertEquals(Arrays.asList("agree"), r);
        // Agreeing starts the game with the START_GAME action and finishes the privacy screen.
        assertEquals(start, shadowOf(p).getNextStartedActivity().getAction());
        assertTrue(p.isFinishing());
        assertEquals(XGPushManager.token, FNMissions.xgToken);
        assertFalse(FNMissions.xgToken.isEmpty());
        waitFor(() -> !n.isEmpty() && Backend.last("/fn/app/report/privacy") != null);
        FNUserinfo u = FNUserinfo.getInstance();
        FNLoginUserinfo l = (FNLoginUserinfo) n.get(0);
        assertEquals(u.FnDeviceId, Backend.last(LOGIN).get("device_id"));
        // The FN uid is "fn_" plus the hex hashCode of the device id; a hashCode of 255 would give
        // "fn_ff".
        assertEquals("fn_" + Integer.toHexString(u.FnDeviceId.hashCode()), l.Uid);
        assertFalse(l.Token.isEmpty());
        assertEquals(u.Token, l.Token);
        assertEquals("游戏提醒", GameConf.PushTitle);

        // After the flag is cleared and the context is initialised again, the flag is true again,
        // so the agreement is kept across init.
        FNContext.isReadPrivacy = false;
        FNContext.getInstance().init(app);
        assertTrue(FNContext.isReadPrivacy);
        r.clear();
        FNSdk.onPrivacyResult(r);
        assertEquals(Arrays.asList("agree"), r);
        p = open();
        // Once agreed, a newly opened privacy screen finishes at once and goes straight to the
        // game.
        assertTrue(p.isFinishing());
        assertEquals(start, shadowOf(p).getNextStartedActivity().getAction());
    }

    @Test
    public void refuseOpensOneConfirmWhichGoesBackOrExitsWithRefuse() {
        // Clears the stored confirm instance so this test starts with no confirm screen open.
        FNPrivacyConfirmActivity.instance = null;
        Activity p = open();
        Rec r = new Rec();
        FNSdk.onPrivacyResult(r);
        v(p, "fn_privacy_btn_no_text").performClick();
        Activity c = started(p);
        assertTrue(c instanceof FNPrivacyConfirmActivity);
        v(p, "fn_privacy_btn_no_bg").performClick();
        // A second refusal while the confirm screen is open starts nothing, so only one confirm
        // screen exists at a time.
        assertNull(shadowOf(p).getNextStartedActivity());
        v(c, "fn_privacy_confirm_back").performClick();
        assertTrue(c.isFinishing());
        // Going back from the confirm screen closes only that screen.
        assertFalse(p.isFinishing());

        v(p, "fn_privacy_btn_no_bg").performClick();
        c = started(p);
        SecurityManager old = System.getSecurityManager();
        // The exit check throws, so System.exit does not end the test JVM; checkPermission allows
        // everything else, including setting the manager back.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission perm) { }
            public void checkExit(int s) { throw new SecurityException("exit"); }
        });
        try {
            v(c, "fn_privacy_confirm_exit").performClick();
            fail();
        } catch (SecurityException e) {
            assertEquals("exit", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // The refusal is sent and the privacy screen finishes before the exit call, because both
        // are already done when the exception stops it.
        assertEquals(Arrays.asList("refuse"), r);
        assertTrue(p.isFinishing());
        assertFalse(FNContext.isReadPrivacy);
    }

    /**
     * Makes the client take over the URL (it must return true), then records the page in the
     * shadow history and fires onPageStarted, the same steps as a navigation inside the web view.
     */
    static void go(WebView w, String u) {
        WebViewClient c = shadowOf(w).getWebViewClient();
        assertTrue(c.shouldOverrideUrlLoading(w, u));
        shadowOf(w).pushEntryToHistory(u);
        c.onPageStarted(w, u, null);
    }

    @Test
    public void backButtonAndKeyMoveOnlyInsidePrivacyPage() {
        Activity p = open();
        WebView w = (WebView) v(p, "fn_privacy_webview");
        View back = v(p, "fn_privacy_btn_back");
        String other = "http://127.0.0.1:18723/other";
        shadowOf(w).pushEntryToHistory(PAGE);
        go(w, other);
        // On a page other than the privacy page the back button shows.
        assertEquals(View.VISIBLE, back.getVisibility());
        p.onBackPressed();
        assertEquals(PAGE, w.getUrl());
        go(w, other);
        back.performClick();
        assertEquals(PAGE, w.getUrl());
        // The back button goes back the same way and is hidden again on the privacy page.
        assertEquals(View.INVISIBLE, back.getVisibility());
        go(w, other);
        go(w, PAGE);
        assertEquals(View.INVISIBLE, back.getVisibility());
        // Back on the privacy page itself neither goes back nor closes the screen; the go-back
        // count stays at the two made before.
        p.onBackPressed();
        assertEquals(2, shadowOf(w).getGoBackInvocations());
        assertEquals(PAGE, w.getUrl());
        assertFalse(p.isFinishing());
    }

    @Test
    public void roleEventsReachProvidersAndRoleIsReported() {
        FNUserinfo.getInstance().IsNewUser = false;
        ArrayList<String> got = new ArrayList<>();
        FNContext.getInstance().getAnalysis().addAnalysisFactory(x -> new BaseAnalysisProvider(FNContext.getInstance()) {
            public void onSelServer(FNRoleinfo r) { got.add("sel " + r.RoleId); }
            // The values are joined with no separators: id r1, name Bo, level 2, zone 3, vip 0 and
            // true give "r1Bo230true", with the new-role flag true even though IsNewUser is false.
            public void onPlayerLogin(String i, String n, int lv, int z, int vip, boolean nw) { got.add(i + n + lv + z + vip + nw); }
            public void onPlayerLevelUp(int lv) { got.add("up " + lv); }
        });
        FNRoleinfo r = new FNRoleinfo(3, "r1", 2, "Bo", true, "u", "z", 0);
        FNSdk.onSelectServer(r);
        FNSdk.onLogin(r);
        FNSdk.onLevelUp(9);
        assertEquals(Arrays.asList("sel r1", "r1Bo230true", "up 9"), got);
        assertSame(r, FNUserinfo.getRoleinfo());
        // A level-up updates the stored role object in place.
        assertEquals(9, r.RoleLevel);

        FNSdk.onCreateRole(new FNRoleinfo(4, "r2", 1, "Cy", true, "u", "z", 0));
        waitFor(() -> Backend.last("/fn/app/report/role") != null);
        java.util.Map<String, String> m = Backend.last("/fn/app/report/role");
        // The created role is reported as zone 4, id r2, name Cy, level 1, joined into "4r2Cy1".
        assertEquals("4r2Cy1", m.get("zone_id") + m.get("role_id") + m.get("role_name") + m.get("role_level"));
        // The level-up to 9 from above is also reported, to the h5game level_up path.
        assertEquals("9", Backend.last("/fn/app/h5game/level_up").get("lvl"));
        assertEquals("r2", FNUserinfo.getRoleinfo().RoleId);
    }

    @Test
    public void missionAnswersOnMainThread_loginFailure_payResults() {
        Rec got = new Rec();
        for (String path : new String[]{"/app/report/guide", "/app/nope"}) {
            FNMissions.addToQueue(new FNMissions.SendHttpRequestMission(path, 2) {
                // Each result is recorded as ok, then the body, then whether it ran on the main
                // thread.
                protected void onResult(boolean ok, String s) { got.add(ok + s + Looper.getMainLooper().isCurrentThread()); }
            });
        }
        waitFor(() -> got.size() == 2);
        // The known path returns {"ret":0}; the unknown one fails with an empty body; both answers
        // run on the main thread.
        assertEquals(Arrays.asList("true{\"ret\":0}true", "falsetrue"), got);

        Application app = RuntimeEnvironment.getApplication();
        // Points the CGI prefix metadata at a local path that fails, so the device login cannot
        // succeed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("FN_CGI_PREFIX", "http://127.0.0.1:18723/down");
        // Turns off the privacy check so the login runs without an agreement.
        FNContext.sdkCheckPrivacy = false;
        got.clear();
        FNSdk.Login(got);
        waitFor(() -> !got.isEmpty());
        // The failure reaches onFailed with type "device".
        assertEquals(Arrays.asList("failed device"), got);

        got.clear();
        FNSdk.Pay(new FNOrderInfo("p1", 6, "", "t", "d", "m", ""), got);
        assertEquals("com.fensatec.libweixinpay.FNPayActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The pay result is sent from a background thread, yet Rec records the order rather than
        // null, so the success is handed over on the main thread.
        new Thread(() -> FNOrderMgr.PayResult(true, "")).start();
        waitFor(() -> !got.isEmpty());
        FNOrderMgr.OrderStatus(true);
        FNOrderMgr.OrderStatus(false);
        FNOrderMgr.Cancel();
        // A true order status adds nothing after the success; a false status adds "failed order
        // failed", and Cancel adds "cancel".
        assertEquals(Arrays.asList(FNOrderResult.getInstance(), "failed order failed", "cancel"), got);
    }

    @Test
    public void gameConfParsingRules() throws Exception {
        GameConf.qqGroupUrl = "old";
        GameConf.PushTitle = "old";
        // org.json accepts these unquoted keys and values; since the first object has no
        // qq_group_url or push_title, those fields keep their old values.
        GameConf.initConf(new JSONObject("{cs_gh_id:a,forum_gh_id:b,qq_group_num:c}"));
        assertEquals("a", GameConf.CsGhId);
        assertEquals("c", GameConf.qqGroupNum);
        assertEquals("old", GameConf.qqGroupUrl);
        assertEquals("old", GameConf.PushTitle);
        GameConf.initConf(new JSONObject("{cs_gh_id:a,forum_gh_id:b,qq_group_num:c,qq_group_url:d,mandatory_update_version:e,"
                + "update_url:f,release_note:g,push_title:T,push_text:X,app_forum_switch:true}"));
        assertEquals("T", GameConf.PushTitle);
        assertTrue(GameConf.openForum);

        // minor_level values 0 to 3 map in order to ADULT, OVER16, OVER8 and UNDER8, and 4 maps to
        // ADULT.
        Minor[] m = {Minor.ADULT, Minor.OVER16, Minor.OVER8, Minor.UNDER8, Minor.ADULT};
        for (int i = 0; i < 5; i++) {
            GameConf.initFcmCnf(new JSONObject("{is_real_named:true,need_real_name:true,can_login:false,cutdown:5,fcm:2,minor_level:" + i + "}"));
            assertEquals(m[i], GameConf.minorLevel);
        }
        assertFalse(GameConf.canLogin);
        assertEquals(5, GameConf.cutdown);

        Application app = RuntimeEnvironment.getApplication();
        GameConf.initLoginInfo(new JSONObject("{is_real_named:true,register_ttl:60,delay_pay_list:[1],login_type:4,"
                + "refresh_token:rt,refresh_token_expired_at:99}"));
        // register_ttl is stored as postbackTtl, and the refresh-token expiry is saved in
        // preferences as the string "99".
        assertEquals(1, GameConf.delayPayList.length());
        assertEquals(60, GameConf.postbackTtl);
        assertEquals("99", FNUtils.getPreferences(app, FNUtils.LOCAL_CACHE_LOGIN_TEL_TOKEN_EXPIRED, ""));
        GameConf.initLoginInfo(new JSONObject("{is_real_named:false,register_ttl:1,login_type:1,refresh_token:x}"));
        // Without delay_pay_list the list becomes null, and the second object's refresh token "x"
        // does not replace the saved "rt".
        assertNull(GameConf.delayPayList);
        assertEquals("rt", FNUtils.getPreferences(app, FNUtils.LOCAL_CACHE_LOGIN_TEL_TOKEN, ""));
    }
}
