/*
 * Robolectric tests for WeChat payment and login. Each test opens the game screen, sends Pay or
 * login requests from the page or the FN SDK, and follows the screens that get started, the orders
 * posted to the local backend and the result text the page receives. The static WeiXinPlugin.api
 * is saved before each test and restored after it, because some tests swap in fake(), a proxy that
 * acts as an installed WeChat. entry hands a built response to a WeChat entry screen, and
 * payScreen turns a page Pay call into the pay activity it starts.
 */
package com.beltenix.boomegg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.beltenix.boomegg.host.Backend;
import com.beltenix.boomegg.host.Phone;
import com.beltenix.boomegg.wxapi.WXEntryActivity;
import com.beltenix.boomegg.wxapi.WXPayEntryActivity;
import com.dsbridge.DWebView;
import com.fensatec.FNContext;
import com.fensatec.FNSdk;
import com.fensatec.libweixinpay.FNPayActivity;
import com.fensatec.libweixinpay.FNPayBanActivity;
import com.fensatec.libweixinpay.WeiXinPlugin;
import com.fensatec.libweixinpay.WeixinH5PayNew;
import com.fensatec.notifier.FNLoginNotifier;
import com.fensatec.notifier.FNLoginUserinfo;
import com.fensatec.pay.FNOrderResult;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayTest extends AppTest {
    /**
     * The bill, which is the price, fills %s; the other fields are fixed, and the asserts expect
     * role "r1" and cpTradeCode "p1" to come back as roleId and productId.
     */
    static final String PAY = "{\"wareName\":\"gem\",\"cpTradeCode\":\"p1\",\"bill\":\"%s\",\"count\":\"1\",\"extStr\":\"x\","
            + "\"serverID\":\"1\",\"serverName\":\"s1\",\"roleID\":\"r1\",\"roleName\":\"n\",\"roleLevel\":\"3\",\"signature\":\"sg\",\"props\":\"pp\"}";
    Application app;
    /**
     * Requests captured by fake(). A CopyOnWriteArrayList lets sendReq add from any thread while
     * the test thread polls and removes.
     */
    final List<BaseReq> sent = new CopyOnWriteArrayList<>();
    /**
     * The api created by init, put back after each test because tests overwrite the static field.
     */
    IWXAPI real;
    /**
     * Returned by the fake for getWXAppSupportAPI; it stays 0 until
     * appPayAnsweredThroughWXPayEntry sets it.
     */
    int support;
    Activity game;
    DWebView web;

    @Before
    public void keepApi() {
        app = RuntimeEnvironment.getApplication();
        WeiXinPlugin.getInstance().init(app);
        real = WeiXinPlugin.api;
        game = startGame();
        // Finds the web view by resource name.
        web = game.findViewById(game.getResources().getIdentifier("web", "id", game.getPackageName()));
    }

    @After
    public void restoreApi() {
        WeiXinPlugin.api = real;
    }

    /** WeChat installed: keeps the requests; decodes an entry screen's intent into its response. */
    IWXAPI fake() {
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "sendReq":
                    // The request is stored, and the true from add() is the answer.
                    return sent.add((BaseReq) a[0]);
                case "getWXAppSupportAPI":
                    return support;
                case "handleIntent":
                    Bundle b = ((Intent) a[0]).getExtras();
                    ((IWXAPIEventHandler) a[1]).onResp(b.getInt("_wxapi_command_type") == 5 ? new PayResp(b) : new SendAuth.Resp(b));
                    return true;
                default:
                    // isWXAppInstalled answers true and every other boolean method false; any
                    // other method not handled above gets null.
                    return m.getReturnType() == boolean.class ? m.getName().equals("isWXAppInstalled") : null;
            }
        });
    }

    /**
     * Writes the response into a bundle and starts the entry screen with it as extras, so the
     * screen's handleIntent sees a real WeChat-style intent.
     */
    static Activity entry(Class<? extends Activity> c, BaseResp r) {
        Bundle b = new Bundle();
        r.toBundle(b);
        return Robolectric.buildActivity(c, new Intent().putExtras(b)).setup().get();
    }

    /**
     * Calls Pay from the page with the given bill, waits until the app has started an activity,
     * then passes that intent to Phone.launch and returns the screen it gives back.
     */
    Activity payScreen(String bill) {
        pageCall(web, "Pay", String.format(PAY, bill));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return Phone.launch(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void h5PayFromPageEndsUnpaidThenPaid() {
        // The first pass leaves the order unpaid and expects the payment-failed text; the second
        // marks it paid and expects payment-success.
        for (String want : new String[]{"支付失败", "支付成功"}) {
            Activity pay = payScreen("600");
            Map<String, String> yzx = Backend.last("/yzx/pay/order");
            assertEquals("600 r1 p1", yzx.get("price") + " " + yzx.get("roleId") + " " + yzx.get("productId"));
            assertTrue(pay instanceof FNPayActivity);
            // The pay screen starts the H5 pay activity from the game activity.
            waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
            Map<String, String> order = Backend.last("/fn/wxpay/v2/app_order");
            assertEquals("MWEB 600 p1", order.get("trade_type") + " " + order.get("price") + " " + order.get("pid"));
            // The FN order is of type MWEB, and its params begin with "yzx".
            assertTrue(order.get("params").startsWith("yzx"));
            ActivityController<WeixinH5PayNew> h5 = Robolectric.buildActivity(WeixinH5PayNew.class,
                    shadowOf(game).getNextStartedActivity()).setup();
            WebView page = h5.get().findViewById(game.getResources().getIdentifier("webview", "id", game.getPackageName()));
            String id = FNOrderResult.getInstance().orderid;
            // The H5 page loads the local mweb address with pay_id set to "pay_" plus the order
            // id; an order id of "abc" gives ...?pay_id=pay_abc.
            assertEquals("http://127.0.0.1:18723/mweb?pay_id=pay_" + id, shadowOf(page).getLastLoadedUrl());
            if (want.endsWith("成功")) Backend.markPaid(id);
            shadowOf(page).getWebViewClient().onPageStarted(page, "weixin://pay", null);
            h5.pause().resume();
            waitFor(() -> lastScript(web).contains(want));
            assertEquals(id, Backend.last("/fn/wxpay/site/qr_status").get("order_id"));
            // Both the H5 screen and the pay screen finish once the result is sent.
            assertTrue(h5.get().isFinishing() && pay.isFinishing());
        }
    }

    @Test
    public void payBanCancelAndOrderFailure() throws Exception {
        // A bill of 60000 ends in failure and opens the pay-ban screen in place of the pay flow,
        // and its close button finishes it.
        Activity pay = payScreen("60000");
        waitFor(() -> lastScript(web).contains("支付失败"));
        Activity ban = started(game);
        assertTrue(ban instanceof FNPayBanActivity && pay.isFinishing());
        ban.findViewById(ban.getResources().getIdentifier("fn_pay_ban_close", "id", ban.getPackageName())).performClick();
        assertTrue(ban.isFinishing());

        pay = payScreen("600");
        waitFor(() -> shadowOf(game).getNextStartedActivity() != null);
        // Pressing back on the pay screen reports a cancelled payment and finishes it.
        pay.onBackPressed();
        assertTrue(lastScript(web).contains("支付取消") && pay.isFinishing());

        // A bill of 0 still posts a channel order with price 0, but no screen is started and the
        // page gets the failure text.
        pageCall(web, "Pay", String.format(PAY, "0"));
        waitFor(() -> lastScript(web).contains("支付失败"));
        assertEquals("0", Backend.last("/yzx/pay/order").get("price"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Running an empty script replaces the last script, so the next contains check cannot pass
        // on the earlier failure text.
        inner(web).evaluateJavascript("", null);
        // An order answer with ret -1 makes the H5 pay screen finish during setup and report
        // failure.
        WeiXinPlugin.orderJson = new JSONObject("{\"ret\":-1}");
        assertTrue(Robolectric.buildActivity(WeixinH5PayNew.class).setup().get().isFinishing());
        assertTrue(lastScript(web).contains("支付失败"));
    }

    @Test
    public void appPayAnsweredThroughWXPayEntry() {
        WeiXinPlugin.api = fake();
        // While the support level is still 0, a direct APP payment sends nothing to WeChat.
        WeiXinPlugin.doPay("a", "p", "w1", "n", "t", "Sign=WXPay", "s", "", "APP");
        assertTrue(sent.isEmpty());
        Activity pay0 = payScreen("600");
        waitFor(() -> shadowOf(game).getNextStartedActivity() != null);
        // An APP order made at that support level fails and closes the pay screen without sending
        // a request.
        WeiXinPlugin.getInstance().order("APP");
        waitFor(() -> lastScript(web).contains("支付失败"));
        assertTrue(sent.isEmpty() && pay0.isFinishing());
        support = 570425345;
        // Each error code maps to its page text: 0 to success, -2 to cancelled and -1 to failure.
        for (String[] c : new String[][]{{"0", "支付成功"}, {"-2", "支付取消"}, {"-1", "支付失败"}}) {
            Activity pay = payScreen("600");
            waitFor(() -> !sent.isEmpty());
            assertEquals("APP", Backend.last("/fn/wxpay/v2/app_order").get("trade_type"));
            // remove(0) takes away this pass's request, so the next pass waits for a new one.
            assertEquals("wx5f3a9c2e7d1b4a60", ((PayReq) sent.remove(0)).appId);
            PayResp r = new PayResp();
            r.errCode = Integer.parseInt(c[0]);
            r.errStr = "err";
            Activity a = entry(WXPayEntryActivity.class, r);
            // WXPayEntryActivity answers the page, then both it and the pay screen finish.
            assertTrue(lastScript(web).contains(c[1]) && a.isFinishing() && pay.isFinishing());
        }
    }

    @Test
    public void wechatLoginAndMiniProgram() {
        // With the real api nothing reports WeChat as installed or as able to pay, and launching a
        // mini program adds nothing to sent.
        assertFalse(WeiXinPlugin.isWXAppInstalled() || WeiXinPlugin.checkWXPaySupport());
        WeiXinPlugin.LaunchMiniProgram("gh_1", "");
        WeiXinPlugin.api = fake();
        WeiXinPlugin.LaunchMiniProgram("gh_1", "p?a=1");
        WXLaunchMiniProgram.Req mini = (WXLaunchMiniProgram.Req) sent.remove(0);
        // The fake receives the mini-program user name and path exactly as passed.
        assertEquals("gh_1 p?a=1", mini.userName + " " + mini.path);
        FNContext.isReadPrivacy = true;
        String[] got = new String[1];
        FNLoginNotifier n = new FNLoginNotifier() {
            public void onSuccess(FNLoginUserinfo u) {
                got[0] = "ok " + u.Uid;
            }

            public void onCancel() {
                got[0] = "cancel";
            }

            public void onFailed(String error, String type) {
                got[0] = "failed";
            }
        };
        // Code 0 must give a success whose Uid starts with "fn_", and code -2 a cancel.
        for (String[] c : new String[][]{{"0", "ok fn_"}, {"-2", "cancel"}}) {
            got[0] = null;
            FNSdk.Login(n);
            SendAuth.Req req = (SendAuth.Req) sent.remove(0);
            assertEquals("snsapi_userinfo", req.scope);
            SendAuth.Resp r = new SendAuth.Resp();
            r.errCode = Integer.parseInt(c[0]);
            r.code = "code" + c[0];
            // The response repeats the request's state so that WXEntryActivity accepts it.
            r.state = req.state;
            assertTrue(entry(WXEntryActivity.class, r).isFinishing());
            waitFor(() -> got[0] != null);
            assertTrue(got[0].startsWith(c[1]));
        }
        // Only the successful code reaches the WeChat login endpoint; the cancelled pass posts
        // nothing, so the last code is still "code0".
        assertEquals("code0", Backend.last("/fn/app/login/wx").get("code"));
    }
}
