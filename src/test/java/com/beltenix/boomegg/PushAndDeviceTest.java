/*
 * Drives the SDK's lifecycle broadcast and login calls against the in-memory Tencent push stub,
 * then reads the stub's static lists and config map to check push registration, reminder
 * scheduling, account binding, vendor push settings and the OAID lookup. The @Before hook empties
 * that shared static state so each test starts as a new device with no token, and the @After hook
 * puts back the manufacturer that tests change by reflection.
 */
package com.beltenix.boomegg;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Build;

import com.beltenix.boomegg.host.Backend;
import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.FNSdk;
import com.fensatec.conf.GameConf;
import com.fensatec.missions.FNMissions;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;
import com.fensatec.util.device_id.oaid.OaidV2Helper;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class PushAndDeviceTest extends AppTest {
    final FNLifecycleBroadcast b = FNLifecycleBroadcast.getInstance();
    final FNUserinfo u = FNUserinfo.getInstance();

    @Before
    public void reset() {
        // The push stub keeps accounts, reminders and config in static collections shared by every
        // test, so each is emptied first; the config map is private, hence the reflection.
        XGPushManager.accounts.clear();
        XGPushManager.localMessages.clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(XGPushConfig.class, "VALUES")).clear();
        FNMissions.xgToken = "";
        GameConf.PushTitle = "T";
        GameConf.PushContent = "C";
        u.IsNewDevice = true;
    }

    @After
    public void manufacturer() {
        // Build.MANUFACTURER is static, so a leftover "Xiaomi", "Meizu" or "HUAWEI" would change
        // the vendor push settings that later tests see.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "unknown");
    }

    static boolean logged(String tag, String msg) {
        // Matches by message prefix, so the stub's "cancelAllNotifaction" log entry stands for
        // that call having happened.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(msg));
    }

    @Test
    public void consentRegistersPushSetsRemindersAndBindsDevice() {
        long now = Calendar.getInstance().getTimeInMillis();
        b.onPrivacyAuthorization(false);
        assertTrue(FNMissions.xgToken.isEmpty() && XGPushManager.accounts.isEmpty());
        b.onPrivacyAuthorization(true);
        assertEquals(XGPushManager.token, FNMissions.xgToken);
        assertEquals(2, XGPushManager.localMessages.size());
        XGLocalMessage m = XGPushManager.localMessages.get(0);
        assertEquals("T/C", m.getTitle() + "/" + m.getContent());
        // The first reminder is due 600,000 ms (ten minutes) after the test's start, allowing 5 s
        // for the time the call takes.
        assertTrue(Math.abs(m.getExpirationTimeMs() - now - 600_000) < 5000);
        // The second reminder is due 23,040,000 ms (6 h 24 min) after the same base, so the gap
        // between the two is 23,040,000 − 600,000 = 22,440,000 ms.
        assertEquals(23_040_000L - 600_000, XGPushManager.localMessages.get(1).getExpirationTimeMs() - m.getExpirationTimeMs());
        // The date, hour and minute strings joined must read as yyyyMMddHHmm of the expiry, so
        // hour and minute take two digits each: 9:05 gives "09" and "05".
        assertEquals(new SimpleDateFormat("yyyyMMddHHmm").format(new Date(m.getExpirationTimeMs())), m.getDate() + m.getHour() + m.getMin());
        // Because IsNewDevice is true, the binding uses account type 0 keyed by the device id.
        assertEquals("[0:" + u.FnDeviceId + "]", XGPushManager.accounts.toString());
        assertEquals(true, XGPushConfig.get("enableDebug"));
        assertNull(XGPushConfig.get("enableOtherPush"));
    }

    @Test
    public void loginAndAccountPathsByDevice() {
        FNMissions.xgToken = "tok";
        XGPushManager.localMessages.add(new XGLocalMessage());
        FNRoleinfo r = new FNRoleinfo(1, "r1", 3, "n", false, "u", "z", 0L);
        // For a new device, login drops the pending reminders and binds no account.
        FNSdk.onLogin(r);
        assertTrue(XGPushManager.localMessages.isEmpty());
        assertTrue(XGPushManager.accounts.isEmpty());
        // Finishing the account request then schedules the two reminders without cancelling any
        // notifications.
        b.onAccountRequestFinished();
        assertEquals(2, XGPushManager.localMessages.size());
        assertFalse(logged("XGPushManager", "cancelAllNotifaction"));

        // A returning device logged in with type 2 binds account type 2 to FnUid instead.
        u.IsNewDevice = false;
        u.LoginType = 2;
        u.FnUid = "u9";
        FNSdk.onLogin(r);
        assertEquals("[2:u9]", XGPushManager.accounts.toString());
        // Emptied so that the check below proves this call adds no reminders.
        XGPushManager.localMessages.clear();
        b.onAccountRequestFinished();
        assertTrue(logged("XGPushManager", "cancelAllNotifaction"));
        assertTrue(XGPushManager.localMessages.isEmpty());
        waitFor(() -> Backend.last("/fn/app/h5game/conf") != null);
    }

    @Test
    public void vendorParamsAndHuaweiOverlay() {
        // The overlay is a static field in the stub, so an earlier test's value would otherwise
        // leak into the null check below.
        ReflectionHelpers.setStaticField(AGConnectServicesConfig.class, "sOverlay", null);
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        b.onLifecycleApplicationCreate();
        assertNull(AGConnectServicesConfig.fromContext(app).getOverlay());
        b.onPrivacyAuthorization(true);
        assertEquals("2882303761520001234", XGPushConfig.get("setMiPushAppId"));
        assertEquals("5712000012345", XGPushConfig.get("setMiPushAppKey"));
        // Only the Mi pair is set for Xiaomi; VALUES is not cleared between the manufacturer
        // switches, so those keys stay set.
        assertNull(XGPushConfig.get("setMzPushAppId"));
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Meizu");
        b.onPrivacyAuthorization(true);
        assertEquals("140123", XGPushConfig.get("setMzPushAppId"));
        assertEquals("a1b2c3d4e5f6", XGPushConfig.get("setMzPushAppKey"));
        assertNull(XGPushConfig.get("enableOtherPush"));
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HUAWEI");
        b.onPrivacyAuthorization(true);
        assertEquals(true, XGPushConfig.get("enableOtherPush"));
        b.onLifecycleApplicationCreate();
        // Only after the HUAWEI switch does application create overlay an AGConnect config, found
        // by its app_id.
        assertTrue(AGConnectServicesConfig.fromContext(app).getOverlay().contains("\"app_id\":\"104512345\""));
    }

    @Test
    public void oaidCertNotInitFeedsEmptyIdsAndStoredOaidSkipsSdk() {
        Application app = RuntimeEnvironment.getApplication();
        OaidV2Helper.context = app;
        // Blanking the static oaid makes the first lookup go to the SDK.
        ReflectionHelpers.setStaticField(OaidV2Helper.class, "oaid", "");
        AtomicInteger n = new AtomicInteger();
        new OaidV2Helper(n::incrementAndGet).getDeviceIds(app);
        assertEquals(1, n.get());
        // The MSA stub always answers "cert not init", so the oaid stays "" and nothing is stored.
        assertTrue(logged("MdidSdkHelper", "InitSdk"));
        assertEquals("", OaidV2Helper.getOaid());
        assertEquals("-", FNUtils.getPreferences(app, "oaid", "-"));
        FNUtils.write2SharedPreferences(app, "oaid", "oa1");
        // Cleared so the InitSdk check below covers only the second call, which takes the stored
        // "oa1" without calling the SDK.
        ShadowLog.clear();
        new OaidV2Helper(n::incrementAndGet).getDeviceIds(app);
        assertEquals(2, n.get());
        assertEquals("oa1", OaidV2Helper.getOaid());
        assertFalse(logged("MdidSdkHelper", "InitSdk"));
    }
}
