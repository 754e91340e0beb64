/*
 * Starts the app through Phone and checks the first screen: the privacy web activity loads the
 * local backend's privacy page and shows "同意", and startup has registered four analysis providers
 * and installed the crash handler.
 */
package com.beltenix.boomegg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.beltenix.boomegg.host.Phone;
import com.fensatec.FNContext;
import com.fensatec.libprivacy.FNPrivacyWebActivity;
import com.lanlevio.platfrom.crash.MyCrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void phoneStartShowsPrivacyScreenWithProvidersAndCrashHandler() {
        Activity shown = Phone.start();

        assertTrue(shown instanceof FNPrivacyWebActivity);
        // The web view id is looked up by name at run time.
        WebView page = shown.findViewById(shown.getResources().getIdentifier("fn_privacy_webview", "id", shown.getPackageName()));
        // Port 18723 is where Backend serves "/privacy.html".
        assertEquals("http://127.0.0.1:18723/privacy.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(Phone.describe(shown).contains("\"同意\""));
        assertEquals(4, FNContext.getInstance().getAnalysis().getProviders().size());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MyCrashHandler);
    }
}
