/*
 * Shows the privacy policy from FN_PRIVACY_URL metadata in a WebView with agree and reject
 * buttons, or skips straight to onYes(false) when FNContext.isReadPrivacy is already true.
 * Agreeing notifies FNLifecycleBroadcast and the one-shot FNSdk.privacyCallBackHandler, starts the
 * game activity, finishes and then calls FNSdk.fireLogin. Rejecting opens
 * FNPrivacyConfirmActivity, and exitGame reports a refusal and ends the process. The static
 * instance is non-null only between onCreate and finish.
 */
package com.fensatec.libprivacy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatec.FNContext;
import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.FNSdk;
import com.fensatec.analysis.FNActInfo;
import com.fensatec.missions.FNMissions;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;
import com.fensatec.util.ResourceUtil;

public class FNPrivacyWebActivity extends Activity {

    private static String Tag = "FNPrivacyWebActivity";
    private WebView mWebView;

    static FNPrivacyWebActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(Tag, "FNPrivacyWebActivity onCreate");
        super.onCreate(savedInstanceState);
        instance = this;
        // Set before the early return below, so it holds on both the skip path and the show path.
        FNContext.sdkCheckPrivacy = true;
        setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "fn_privacy"));

        setScreenOrientation();

        // When consent was already given, this skips all view setup, so mWebView stays null.
        // onYes(false) then finishes the activity without reporting again or rewriting the stored
        // flag.
        if (isReadPrivacy()) {
            Log.d(Tag, "onCreate is read privacy");
            onYes(false);
            return;
        }
        //user behavior analysis
        FNSdk.reportActivityBehavior(new FNActInfo("100", "privacy", "show", FNUserinfo.getInstance().IsNewDevice ? "1" : "0"));

        mWebView = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_privacy_webview"));
        final ImageView back = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_privacy_btn_back"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides itself after going back; onPageStarted shows it again if the page reached
                // is not the policy URL.
                mWebView.goBack();
                back.setVisibility(View.INVISIBLE);
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(Tag, "onPageStarted:" + url);
                // The back button is visible only away from the policy URL. The test is an exact
                // string match, so a redirected or reformatted policy URL also counts as away.
                if (!url.equals(FNUtils.getApplicationMetaData("FN_PRIVACY_URL"))) {
                    back.setVisibility(View.VISIBLE);
                } else {
                    back.setVisibility(View.INVISIBLE);
                }
            }
        });
        mWebView.loadUrl(FNUtils.getApplicationMetaData("FN_PRIVACY_URL"));
        // Read after the WebView exists, so FNContext.UserAgent holds this device's WebView user
        // agent string.
        FNContext.UserAgent = mWebView.getSettings().getUserAgentString();

        // The image and the text of each button share one handler, so a tap on either part acts
        // the same.
        ImageView no = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_privacy_btn_no_bg"));
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNo();
            }
        });
        TextView no_txt = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_privacy_btn_no_text"));
        no_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNo();
            }
        });

        ImageView yes = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_privacy_btn_yes_bg"));
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onYes(true);
            }
        });
        TextView yes_txt = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_privacy_btn_yes_text"));
        yes_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onYes(true);
            }
        });
    }

    /**
     * 设置横竖屏
     */
    private void setScreenOrientation() {
        // On API 26 with a translucent or floating window, orientation is left to
        // ActivityCore.fixOrientation; otherwise the FN_ORIENTATION metadata decides.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && ActivityCore.isTranslucentOrFloating(this)) {
            boolean result = ActivityCore.fixOrientation(this);
            Log.d(Tag, "onCreate fixOrientation when Oreo, result = " + result);
        } else {
            String ori = FNUtils.getApplicationMetaData("FN_ORIENTATION");
            Log.d(Tag, "onCreate setRequestedOrientation:" + ori);
            if (!TextUtils.isEmpty(ori)) {
                // Only the exact value "LANDSCAPE" gives landscape. Any other non-empty value,
                // such as "landscape", gives portrait, and empty or missing metadata leaves the
                // manifest's orientation.
                setRequestedOrientation(ori.equals("LANDSCAPE") ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Drops every orientation request on API 26 for translucent or floating windows, including
        // requests made by other code, instead of passing them to Activity.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && ActivityCore.isTranslucentOrFloating(this)) {
            Log.d(Tag, "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Reports refusal to the pending privacy callback, then closes this task's activities and
     * terminates the process with System.exit(0).
     */
    public void exitGame() {
        handlerPrivacyCallBack(false);
        finish();
        finishAffinity();
        System.exit(0);
    }

    public void onNo() {
        //user behavior analysis
        FNSdk.reportActivityBehavior(new FNActInfo("100", "privacy", "reject", FNUserinfo.getInstance().IsNewDevice ? "1" : "0"));

        // Returns while a confirmation screen is live, so repeated taps open only one.
        if (FNPrivacyConfirmActivity.instance != null) {
            return;
        }
        Intent intent = new Intent(this, FNPrivacyConfirmActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void onYes(boolean isAddMission) {
        Log.d(Tag, "onYes");
        // Only a fresh agreement reports the event, adds the read-privacy mission and persists
        // "true" under LOCAL_CACHE_PRIVACY. The already-read path passes false and skips all of
        // this.
        if (isAddMission) {
            //user behavior analysis
            FNSdk.reportActivityBehavior(new FNActInfo("100", "privacy", "agree", FNUserinfo.getInstance().IsNewDevice ? "1" : "0"));

            FNMissions.addReadPrivacyMission();
            FNContext.isReadPrivacy = true;
            FNUtils.write2SharedPreferences(FNContext.getInstance().getApplicationContext(), FNUtils.LOCAL_CACHE_PRIVACY, "true");
        }

        // Consent is broadcast and the callback is answered before the game activity starts.
        // fireLogin runs last, after this screen has been asked to finish.
        FNLifecycleBroadcast.getInstance().onPrivacyAuthorization(true);
        handlerPrivacyCallBack(true);
        FNUtils.getAuthorizationParam();
        goToGame();
        finish();
        FNSdk.fireLogin();
    }

    public void goToGame() {
        // Builds the action from the package name, so com.example.app gives
        // com.example.app.START_GAME. Some activity must declare that action, or startActivity
        // throws ActivityNotFoundException.
        String game = String.format(FNUtils.getPackageName() + ".START_GAME");
        Log.d(Tag, "goToGame:" + game);
        startActivity(new Intent(game));
    }

    public void onBack() {
        // At the policy URL a back press does nothing. Because onBackPressed never calls super,
        // the back key never closes this screen.
        if (!mWebView.getUrl().equals(FNUtils.getApplicationMetaData("FN_PRIVACY_URL"))) {
            mWebView.goBack();
        }
    }

    public static boolean isReadPrivacy() {
        return FNContext.isReadPrivacy;
    }

    /**
     * One-shot: the handler is cleared after one answer, so a later agree or refuse call reaches
     * no one.
     */
    private void handlerPrivacyCallBack(Boolean isAgreed) {
        if (FNSdk.privacyCallBackHandler != null) {
            if (isAgreed) {
                FNSdk.privacyCallBackHandler.onSuccess("agree");
            } else {
                FNSdk.privacyCallBackHandler.onFail("refuse");
            }
            FNSdk.privacyCallBackHandler = null;
        }
    }

    @Override
    public void finish() {
        instance = null;
        super.finish();
        // Called right after super.finish, so the closing animation is replaced by none.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        Log.d(Tag, "onBackPressed");
        onBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(Tag, "onResume");
    }
}
